package com.telnezo.jms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telnezo.jms.R;

/**
 * Salutation picker: 先生 (R.id.tv_man) or 女士 (R.id.tv_woman); a tap goes to the listener.
 */
public class SexPickerDialog extends Dialog {

	public SexPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sex_picker);
	}

	public void setOnSexClickListener(View.OnClickListener listener) {
		findViewById(R.id.tv_man).setOnClickListener(listener);
		findViewById(R.id.tv_woman).setOnClickListener(listener);
	}
}
