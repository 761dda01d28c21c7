/*
 * A title-less dialog holding a title TextView over a ListView; the three setters forward straight
 * to those views.
 */
package com.telnezo.jms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * A dialog with a title over a list.
 */
public class ListPickerDialog extends Dialog {

	private TextView titleText;
	private ListView listView;

	public ListPickerDialog(Context context) {
		super(context);
		// Called before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list_picker);
		titleText = (TextView) findViewById(R.id.tv_picker_title);
		listView = (ListView) findViewById(R.id.lv_picker);
	}

	public void setHeaderTitle(String title) {
		titleText.setText(title);
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	/**
	 * Row taps are handled by whatever the adapter's views do, since no item listener is set here.
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
}
