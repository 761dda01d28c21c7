package com.telnezo.jms.activity;

import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * 充值卡 (extra "code": the scanned card code), shown under the title 充值.
 */
public class MeCommitMoneyActivity extends BaseSwipeActivity {

	private TextView tv_extras;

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
		tv_head_title.setText("充值");
		tv_extras.setText("卡号：" + getIntent().getStringExtra("code"));
	}
}
