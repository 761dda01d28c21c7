/*
 * Shows one image under a title, both read from the intent in processLogic, after the header and
 * the image view have been bound.
 */
package com.telnezo.jms.activity;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * One image with a title: extras "img" (URL) and "title"; either may be missing.
 */
public class ImageShowActivity extends BaseSwipeActivity {

	private ImageView iv_show;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_image_show);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		iv_show = (ImageView) findViewById(R.id.iv_show);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		tv_head_title.setText(getIntent().getStringExtra("title"));
		// JmsApplication initialises ImageLoader before any screen, so displayImage can be called
		// here directly.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), iv_show);
	}
}
