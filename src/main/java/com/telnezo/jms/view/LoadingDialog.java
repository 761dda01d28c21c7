/*
 * A title-less dialog built in code: a vertical, centred, 16 dp-padded column with a ProgressBar
 * over a text line.
 */
package com.telnezo.jms.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnezo.jms.common.DensityUtils;

/**
 * Loading spinner with an optional message (null or "" shows the spinner alone).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context);
		// Called before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = DensityUtils.dp2px(16);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
		layout.addView(text);
		setContentView(layout);
		// A touch outside leaves the dialog up; the back key can still cancel it, since cancelable
		// keeps its default.
		setCanceledOnTouchOutside(false);
	}
}
