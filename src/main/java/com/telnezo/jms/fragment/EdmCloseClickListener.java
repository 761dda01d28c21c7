package com.telnezo.jms.fragment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the popup's last page closes the popup.
 */
class EdmCloseClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;

    EdmCloseClickListener(EdmCallback owner, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
