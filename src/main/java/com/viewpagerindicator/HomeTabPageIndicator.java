/*
 * The bottom tab bar. setViewPager attaches it to a pager and calls notifyDataSetChanged, which
 * rebuilds one equal-width tab per page. Each tab has an icon, a hidden badge and a title.
 * Selection flows both ways through setCurrentItem: a tab tap moves the pager, and the pager's
 * onPageSelected marks the tab. The tips list holds the badges by tab index, so getTipView can
 * look them up by tag.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's main tab bar: one tab per page of the pager (icon from IconPagerAdapter, title from
 * getPageTitle) with a hidden tip badge; tapping a tab selects its page. Tabs are tagged by
 * position "home", "shopping", "order", "me".
 */
public class HomeTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Tabs beyond the fourth get no tag, and getTipView cannot reach their badges.
	 */
	private static final String[] TAGS = { "home", "shopping", "order", "me" };

	private ViewPager mViewPager;
	private final List<TextView> tips = new ArrayList<TextView>();

	public HomeTabPageIndicator(Context context) {
		this(context, null);
	}

	public HomeTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Must be called before notifyDataSetChanged or setCurrentItem, which both read mViewPager.
	 * Detaching from the old pager stops it from still driving this bar.
	 */
	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		// Badges are cleared with the tabs so tips stays index-aligned with the new children.
		tips.clear();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// An adapter that is not an IconPagerAdapter gives 0, and addTab then sets no image.
			int icon = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
			addTab(i, adapter.getPageTitle(i), icon);
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	/**
	 * The tip badge of the tab with this tag, or null when there is no such tab.
	 */
	public TextView getTipView(String tag) {
		// Relies on tips being filled in tab order by addTab, so index i is both TAGS[i] and the
		// i-th tab's badge.
		for (int i = 0; i < tips.size() && i < TAGS.length; i++) {
			if (TAGS[i].equals(tag)) {
				return tips.get(i);
			}
		}
		return null;
	}

	public void setCurrentItem(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			// Selection drives the title's ColorStateList: orange when selected, grey otherwise.
			getChildAt(i).setSelected(i == item);
		}
		// When the pager itself reported the page through onPageSelected, its current item already
		// matches, so no call goes back to it. Otherwise it jumps without animation.
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item, false);
		}
	}

	private void addTab(final int index, CharSequence title, int icon) {
		Context context = getContext();
		LinearLayout tab = new LinearLayout(context);
		tab.setOrientation(VERTICAL);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, dp(4), 0, dp(4));
		if (index < TAGS.length) {
			tab.setTag(TAGS[index]);
		}

		FrameLayout iconFrame = new FrameLayout(context);
		ImageView iconView = new ImageView(context);
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		// The icon is fixed at 24 dp with 8 dp side margins, which leaves room at top right where
		// the badge overlaps it.
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp(24), dp(24));
		iconParams.setMargins(dp(8), dp(4), dp(8), 0);
		iconFrame.addView(iconView, iconParams);

		TextView tip = new TextView(context);
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tip.setGravity(Gravity.CENTER);
		tip.setMinWidth(dp(16));
		tip.setPadding(dp(3), 0, dp(3), 0);
		GradientDrawable tipBg = new GradientDrawable();
		tipBg.setColor(Color.rgb(255, 91, 59));
		tipBg.setCornerRadius(dp(8));
		tip.setBackgroundDrawable(tipBg);
		// Hidden until a caller fetches it with getTipView and shows it.
		tip.setVisibility(View.GONE);
		iconFrame.addView(tip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));
		tips.add(tip);
		tab.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// The first matching state wins, so the selected state is listed before the empty
		// catch-all.
		titleView.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { Color.rgb(255, 91, 59), Color.rgb(102, 102, 102) }));
		tab.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(index);
			}
		});
		// Zero width with weight 1 gives every tab an equal share of the bar.
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: at density 1.5, dp(3) is 4.5 + 0.5 = 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
