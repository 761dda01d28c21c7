package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.telnezo.jms.view.DialogClickListener;

class UserStartSettingsClickListener implements DialogClickListener {
    final UserStartLocationCallback outer;

    UserStartSettingsClickListener(UserStartLocationCallback o) {
        outer = o;
    }

    @Override
    public void onClick(Dialog dialog) {
        // The confirm button opens the system Settings screen so location can be turned on.
        outer.fragment.mActivity.startActivity(new Intent("android.settings.SETTINGS"));
    }
}
