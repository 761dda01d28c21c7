package com.telnezo.jms.fragment;

class AddressListSettingsClickListener implements com.telnezo.jms.view.DialogClickListener {
    AddressListSettingsClickListener(AddressListLocationCallback parent) {
        this.outer = parent;
    }

    final AddressListLocationCallback outer;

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
