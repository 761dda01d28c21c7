package com.telnezo.jms.activity;

/**
 * 充值卡 (extra "code": the scanned card code), shown under the title 充值.
 */
public class MeCommitMoneyActivity extends ShopDiscussActivity {

	@Override
	protected void processLogic() {
		tv_head_title.setText("充值");
		tv_extras.setText("卡号：" + getIntent().getStringExtra("code"));
	}
}
