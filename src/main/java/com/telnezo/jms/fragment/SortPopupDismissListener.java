package com.telnezo.jms.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

class SortPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    SortPopupDismissListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    /**
     * When the popup closes near the top (first visible item 0 or 1), mFlowLayout is hidden. Position 1 is
     * hidden here though the scroll listener shows it.
     */
    @Override
    public void onDismiss() {
        LinearLayoutManager manager = (LinearLayoutManager) ((ObservableRecyclerView) fragment.lv_newshop.getRefreshableView()).getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (position <= 1) {
            fragment.mFlowLayout.setVisibility(View.GONE);
        }
    }
}
