package com.telnezo.jms.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telnezo.jms.view.DialogClickListener;
import com.telnezo.jms.view.LoadingDialog;

/**
 * The app's confirm dialog and its one loading dialog.
 */
public class DialogHelper {

	private static LoadingDialog loadingDialog;

	/**
	 * Shows an alert with title and message. twoButtons false shows only the ok button (cancelText
	 * is then ignored) and the dialog cannot be cancelled by back. The dialog closes after either
	 * button; a null listener does nothing more.
	 */
	public static void show(Context context, String title, String msg, boolean twoButtons, String okText,
			String cancelText, final DialogClickListener onOk, final DialogClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(twoButtons);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onOk != null) {
					onOk.onClick((Dialog) dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
		if (twoButtons) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onCancel != null) {
						onCancel.onClick((Dialog) dialog);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * Shows the loading dialog, replacing one still showing.
	 */
	public static void showLoading(Context context, String msg) {
		dismissLoading();
		loadingDialog = new LoadingDialog(context, msg);
		loadingDialog.show();
	}

	/**
	 * Closes the loading dialog; does nothing when none shows.
	 */
	public static void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
