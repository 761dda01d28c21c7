package com.telnezo.jms.view;

import android.app.Dialog;

/**
 * Button callback of DialogHelper.show; gets the dialog so it can dismiss it.
 */
public interface DialogClickListener {
	void onClick(Dialog dialog);
}
