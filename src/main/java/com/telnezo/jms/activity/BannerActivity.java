package com.telnezo.jms.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * Web page with a title: extras "url" (page), "tagname" (title), "isshare" ("0" = no share; every
 * caller passes "0", so no share action is offered).
 */
public class BannerActivity extends BaseSwipeActivity {

	private WebView wv_banner;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_banner);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		wv_banner = (WebView) findViewById(R.id.wv_banner);
	}

	@Override
	protected void setListener() {
		// Links open inside this page instead of an outside browser.
		wv_banner.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void processLogic() {
		tv_head_title.setText(getIntent().getStringExtra("tagname"));
		wv_banner.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			wv_banner.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_banner.canGoBack()) {
			wv_banner.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
