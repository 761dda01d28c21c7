/*
 * Gives a ViewPager one ImageView page per URL. Each page is created fresh in instantiateItem and
 * removed in destroyItem, so only the pages the pager holds exist. Images are fitted whole into
 * the page and load through the shared ImageLoader, with default_img shown while loading, on
 * failure and for an empty URL. The URL list is held by reference and must not be null.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.R;

import java.util.List;

/**
 * The product page's image pager: one page per image URL.
 */
public class ProductImgAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> urls;
	private final DisplayImageOptions options;

	public ProductImgAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).build();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
		// The ImageView is created in code with no layout params, so it is added at full width and
		// height of the pager.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
