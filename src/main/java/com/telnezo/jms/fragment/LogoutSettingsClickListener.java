/*
 * Listener for the location failure prompt in the reset flow; it opens the main system settings
 * screen through the fragment's activity.
 */
package com.telnezo.jms.fragment;

class LogoutSettingsClickListener implements com.telnezo.jms.view.DialogClickListener {

    LogoutSettingsClickListener(LogoutLocationCallback owner) {
        this.owner = owner;
    }

    final LogoutLocationCallback owner;

    @Override
    public void onClick(android.app.Dialog dialog) {
        android.content.Intent intent = new android.content.Intent("android.settings.SETTINGS");
        this.owner.fragment.mActivity.startActivity(intent);
    }
}
