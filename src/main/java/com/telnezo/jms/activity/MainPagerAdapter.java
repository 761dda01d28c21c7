/*
 * Hands the main pager its pages from the activity's fragment list, with tab titles and icons by
 * position. The two arrays hold four entries each, so the list has to stay at four fragments or
 * fewer for getPageTitle and getIconResId to stay in bounds.
 */
package com.telnezo.jms.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telnezo.jms.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * The four main tabs (MainActivity.fragmentList: 0 home, 1 cart, 2 orders, 3 me) with the titles
 * and icons HomeTabPageIndicator shows.
 */
public class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private static final String[] TITLES = { "首页", "购物车", "订单", "我的" };
	private static final int[] ICONS = { R.drawable.tab_home, R.drawable.tab_cart, R.drawable.tab_order,
			R.drawable.tab_me };

	private MainActivity mActivity;

	public MainPagerAdapter(MainActivity mActivity, FragmentManager fm) {
		super(fm);
		this.mActivity = mActivity;
	}

	@Override
	public Fragment getItem(int position) {
		// The fragments belong to the activity; this adapter only hands them out by index.
		return mActivity.fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mActivity.fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index];
	}
}
