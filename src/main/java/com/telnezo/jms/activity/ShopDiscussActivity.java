package com.telnezo.jms.activity;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * The shop's comments page (extra "title"): the title.
 */
public class ShopDiscussActivity extends BaseSwipeActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_extras);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		tv_head_title.setText(getIntent().getStringExtra("title"));
	}
}
