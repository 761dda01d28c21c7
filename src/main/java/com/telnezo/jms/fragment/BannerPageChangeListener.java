package com.telnezo.jms.fragment;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    private int lastPosition;
    final NewPageFragment fragment;
    final LinearLayout pointGroup;

    BannerPageChangeListener(NewPageFragment fragment, LinearLayout pointGroup) {
        this.fragment = fragment;
        this.pointGroup = pointGroup;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Positions wrap onto the banner count, so with 4 banners position 6 enables dot 2. The
            // old dot goes off first, so a page on the same dot keeps it on. An empty list throws,
            // and the catch leaves the dots unchanged.
            pointGroup.getChildAt(lastPosition).setEnabled(false);
            pointGroup.getChildAt(position % fragment.bannersList.size()).setEnabled(true);
            lastPosition = position % fragment.bannersList.size();
        } catch (Exception ignored) {
        }
    }
}
