/*
 * Base for the app's screens. onCreate stores the activity as context, then calls four hooks that
 * subclasses fill in, so views are bound only after the layout is set and logic starts only after
 * the listeners exist. findHeadrId binds the shared header, and a subclass calls it from its own
 * binding hook.
 */
package com.telnezo.jms;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Template activity: onCreate runs loadViewLayout, findViewById, setListener and processLogic in
 * this order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context;
	protected TextView tv_head_title;
	protected TextView tv_help;
	protected LinearLayout iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * Binds the common header (@layout/include_head); the back button closes the screen.
	 */
	protected void findHeadrId() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_help = (TextView) findViewById(R.id.tv_help);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		// The header is optional: a layout without a back button leaves iv_back null, and it gets
		// no listener.
		if (iv_back != null) {
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();
}
