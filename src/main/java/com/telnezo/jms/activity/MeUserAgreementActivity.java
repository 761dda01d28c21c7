/*
 * Shows a fixed agreement text from resources under a fixed title. Nothing is loaded from the
 * network and no listeners are set.
 */
package com.telnezo.jms.activity;

import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * 用户协议: the agreement text (R.string.user_agreement).
 */
public class MeUserAgreementActivity extends BaseSwipeActivity {

	private TextView tv_agreement;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_me_user_agreement);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("用户协议");
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// Set in processLogic, after findViewById has bound the view.
		tv_agreement.setText(R.string.user_agreement);
	}
}
