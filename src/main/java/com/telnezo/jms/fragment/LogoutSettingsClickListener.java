package com.telnezo.jms.fragment;

class LogoutSettingsClickListener implements com.telnezo.jms.view.DialogClickListener {

    LogoutSettingsClickListener(LogoutLocationCallback parent) {
        this.outer = parent;
    }

    final LogoutLocationCallback outer;

    /**
     * Positive button of the location-failure dialog: opens the system Settings screen through the
     * "android.settings.SETTINGS" action.
     */
    @Override
    public void onClick(android.app.Dialog dialog) {
        android.content.Intent intent = new android.content.Intent("android.settings.SETTINGS");
        this.outer.fragment.mActivity.startActivity(intent);
    }
}
