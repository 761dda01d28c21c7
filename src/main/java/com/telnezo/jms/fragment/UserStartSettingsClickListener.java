/*
 * Confirm handler for a location-failure dialog; through its UserStartLocationCallback owner it
 * reaches the fragment's activity and opens the general system settings screen.
 */
package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.telnezo.jms.view.DialogClickListener;

class UserStartSettingsClickListener implements DialogClickListener {
    final UserStartLocationCallback owner;

    UserStartSettingsClickListener(UserStartLocationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        owner.fragment.mActivity.startActivity(new Intent("android.settings.SETTINGS"));
    }
}
