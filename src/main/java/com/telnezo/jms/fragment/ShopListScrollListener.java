package com.telnezo.jms.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ShopListScrollListener extends RecyclerView.OnScrollListener {
    ShopListScrollListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * mFlowLayout tracks scroll position: visible once the first visible item is 1 or more, gone at 0. Runs on
     * every scroll step, so it stays cheap.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        if (position >= 1) {
            this.fragment.mFlowLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.mFlowLayout.setVisibility(View.GONE);
        }
    }
}
