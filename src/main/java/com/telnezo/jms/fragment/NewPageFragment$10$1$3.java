package com.telnezo.jms.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Page listener of the home popup: once the last page is reached, a tap on it closes the popup.
 */
class NewPageFragment$10$1$3 implements ViewPager.OnPageChangeListener {
    final NewPageFragment$10$1 outer;
    final ArrayList<View> pages;
    final PopupWindow popupWindow;

    NewPageFragment$10$1$3(NewPageFragment$10$1 o, ArrayList<View> pages, PopupWindow popupWindow) {
        outer = o;
        this.pages = pages;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == pages.size() - 1) {
            pages.get(position).setOnClickListener(new NewPageFragment$10$1$2(outer, popupWindow));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
