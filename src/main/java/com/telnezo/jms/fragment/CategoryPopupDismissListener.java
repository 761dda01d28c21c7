package com.telnezo.jms.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

class CategoryPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    CategoryPopupDismissListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    /**
     * When the popup closes near the top (first visible item 0 or 1), mFlowLayout is hidden. Position 1 is
     * hidden here though the scroll listener shows it.
     */
    @Override
    public void onDismiss() {
        LinearLayoutManager manager = (LinearLayoutManager) ((ObservableRecyclerView) this.fragment.lv_newshop.getRefreshableView()).getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (position <= 1) {
            this.fragment.mFlowLayout.setVisibility(View.GONE);
        }
    }
}
