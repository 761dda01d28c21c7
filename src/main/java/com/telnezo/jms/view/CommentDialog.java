/*
 * A title-less dialog over dialog_comment, with a comment field, a cancel button that closes it,
 * and a confirm button whose action the caller supplies.
 */
package com.telnezo.jms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Edits the order comment (备注); the confirm button runs the listener set by the caller, the
 * cancel button closes the dialog.
 */
public class CommentDialog extends Dialog {

	private EditText et_comment;
	private TextView tv_confirm;

	public CommentDialog(Context context) {
		super(context);
		// Must run before setContentView; window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_confirm = (TextView) findViewById(R.id.tv_comment_confirm);
		findViewById(R.id.tv_comment_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setComment(String comment) {
		et_comment.setText(comment);
		// Puts the cursor after the pre-filled text so typing continues it.
		et_comment.setSelection(et_comment.getText().length());
	}

	public String getComment() {
		// Trimmed, so a comment of only spaces comes back as "".
		return et_comment.getText().toString().trim();
	}

	/**
	 * The listener replaces any earlier one and does not close the dialog; the caller reads
	 * getComment and dismisses.
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		tv_confirm.setOnClickListener(listener);
	}
}
