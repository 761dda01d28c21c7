/*
 * Toggles the category popup from the category label. A click when no popup exists, or when it is
 * hidden, builds and shows one anchored to the category label; a click while it shows dismisses
 * it.
 */
package com.telnezo.jms.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.telnezo.jms.R;

class CategoryLabelClickListener implements View.OnClickListener {

    CategoryLabelClickListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onClick(android.view.View v) {
        // mPopupwindowCenter is shared with the sort popup, so a click here while the sort popup
        // is open closes it instead of opening the category list.
        if (this.fragment.mPopupwindowCenter == null || !this.fragment.mPopupwindowCenter.isShowing()) {
            Drawable drawable = this.fragment.getResources().getDrawable(R.drawable.home_selector_up);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.fragment.initmPopupWindowViewCenter(this.fragment.nuehome_tv_shopfenleig);
        } else {
            this.fragment.mPopupwindowCenter.dismiss();
        }
    }
}
