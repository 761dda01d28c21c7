package com.telnezo.jms.activity;

import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * The shop's comments page (extra "title"): the title. Also the plain page SalesGoodsActivity
 * and MeCommitMoneyActivity show their extras in (tv_extras).
 */
public class ShopDiscussActivity extends BaseSwipeActivity {

	protected TextView tv_extras;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_extras);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_extras = (TextView) findViewById(R.id.tv_extras);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		tv_head_title.setText(getIntent().getStringExtra("title"));
	}
}
