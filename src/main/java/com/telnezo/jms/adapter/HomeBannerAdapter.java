package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.BannerActivity;
import com.telnezo.jms.model.Banner;
import com.telnezo.jms.model.Shop;

import java.util.List;

/**
 * The banner pictures of the home page. Tapping a banner with a link opens it in BannerActivity.
 * With setLoop(true) the pager holds many copies of the banners, so it can page on in both
 * directions (position % size is the banner).
 */
public class HomeBannerAdapter extends PagerAdapter {

	private Context context;
	private List<Banner> banners;
	/** The shop the banners belong to; null on the no-shop panel. */
	private Shop shop;
	private boolean isLoop;
	private DisplayImageOptions options;

	public HomeBannerAdapter(Context context, List<Banner> banners, Shop shop) {
		this.context = context;
		this.banners = banners;
		this.shop = shop;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).build();
	}

	public HomeBannerAdapter setLoop(boolean isLoop) {
		this.isLoop = isLoop;
		return this;
	}

	private int size() {
		return banners == null ? 0 : banners.size();
	}

	@Override
	public int getCount() {
		if (size() == 0) {
			return 0;
		}
		return isLoop ? Integer.MAX_VALUE : size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Banner banner = banners.get(position % size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(banner.getImg(), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(banner.getUrl())) {
					return;
				}
				Intent intent = new Intent(context, BannerActivity.class);
				intent.putExtra("url", banner.getUrl());
				intent.putExtra("tagname", banner.getTitle());
				intent.putExtra("isshare", "0");
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
