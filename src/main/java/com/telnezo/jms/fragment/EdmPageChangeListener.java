package com.telnezo.jms.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Page listener of the home popup: once the last page is reached, a tap on it closes the popup.
 */
class EdmPageChangeListener implements ViewPager.OnPageChangeListener {
    final ArrayList<View> pages;
    final EdmCloseClickListener close;

    EdmPageChangeListener(EdmCallback owner, ArrayList<View> pages, PopupWindow popupWindow) {
        this.pages = pages;
        close = new EdmCloseClickListener(owner, popupWindow);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == pages.size() - 1) {
            pages.get(position).setOnClickListener(close);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
