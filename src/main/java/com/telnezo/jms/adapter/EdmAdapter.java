/*
 * Serves a fixed list of ready-made Views to a ViewPager, and each page's key object is the View
 * itself, so isViewFromObject compares them by identity. instantiateItem attaches the view at that
 * position and destroyItem detaches it, so a view sits in the container only while the pager keeps
 * its page.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the home popup, given ready-made as views.
 */
public class EdmAdapter extends PagerAdapter {

	Context context;
	ArrayList<View> views;

	public EdmAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
