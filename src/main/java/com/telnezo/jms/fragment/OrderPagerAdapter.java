/*
 * Supplies the orders tab pager by reading pages and their count directly from the owning
 * OrderFragment's fragmentList, and labels from a fixed title array.
 */
package com.telnezo.jms.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the orders tab (OrderFragment.fragmentList: 0 ongoing, 1 finished) with the
 * titles TabPageIndicator shows.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "进行中", "已完成" };

	private OrderFragment fragment;

	public OrderPagerAdapter(OrderFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return fragment.fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragment.fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position must stay 0 or 1 because TITLES has two entries, while getCount follows
		// fragmentList, so the two must keep the same length.
		return TITLES[position];
	}
}
