package com.telnezo.jms.activity;

/**
 * A promotion's page (extras "type" int, "title"): the title, and the type shown.
 */
public class SalesGoodsActivity extends ShopDiscussActivity {

	@Override
	protected void processLogic() {
		super.processLogic();
		tv_extras.setText("类型：" + getIntent().getIntExtra("type", 0));
	}
}
