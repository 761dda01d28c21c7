/*
 * Toggles the sort popup from the sort label. A click when no popup exists, or when it is hidden,
 * builds one anchored to the sort label; otherwise the showing popup is dismissed.
 */
package com.telnezo.jms.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.telnezo.jms.R;

class SortLabelClickListener implements View.OnClickListener {
    SortLabelClickListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onClick(android.view.View v) {
        // The field is shared with the category popup, so a click here while the category popup
        // shows closes it rather than opening the sort list.
        if (this.fragment.mPopupwindowCenter == null || !this.fragment.mPopupwindowCenter.isShowing()) {
            Drawable drawable = this.fragment.getResources().getDrawable(R.drawable.home_selector_up);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.fragment.paixuinitmPopupWindowViewCenter(this.fragment.newhome_tv_shoppaixug);
        } else {
            this.fragment.mPopupwindowCenter.dismiss();
        }
    }
}
