package com.telnezo.jms.activity;

import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * A promotion's page (extras "type" int, "title"): the title, and the type shown.
 */
public class SalesGoodsActivity extends BaseSwipeActivity {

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
		tv_head_title.setText(getIntent().getStringExtra("title"));
		tv_extras.setText("类型：" + getIntent().getIntExtra("type", 0));
	}
}
