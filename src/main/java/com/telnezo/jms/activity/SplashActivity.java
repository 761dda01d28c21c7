/*
 * Builds three guide pages from one layout with different texts and shows them in a pager. The
 * pager's adapter keeps all the pages in memory and only attaches and detaches them. The start
 * button is made visible and wired only on the last page. Tapping it opens the main screen and
 * finishes the guide, so pressing back does not return to it.
 */
package com.telnezo.jms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnezo.jms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide shown on the first start: three pages; the last page's button opens MainActivity.
 */
public class SplashActivity extends Activity {

	private ViewPager vp_guide;
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		pages.add(guidePage(R.string.guide_1));
		pages.add(guidePage(R.string.guide_2));
		View last = guidePage(R.string.guide_3);
		Button bt_guide_start = (Button) last.findViewById(R.id.bt_guide_start);
		bt_guide_start.setVisibility(View.VISIBLE);
		bt_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		});
		pages.add(last);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own key, because instantiateItem returns the view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view. It stays in pages and is added again when the user
				// swipes back to it.
				container.removeView((View) object);
			}
		});
	}

	private View guidePage(int text) {
		View page = View.inflate(this, R.layout.guide_page, null);
		((TextView) page.findViewById(R.id.tv_guide)).setText(text);
		return page;
	}
}
