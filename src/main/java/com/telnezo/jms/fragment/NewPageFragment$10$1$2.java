package com.telnezo.jms.fragment;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the popup's last page closes the popup.
 */
class NewPageFragment$10$1$2 implements View.OnClickListener {
    final PopupWindow popupWindow;

    NewPageFragment$10$1$2(NewPageFragment$10$1 o, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
