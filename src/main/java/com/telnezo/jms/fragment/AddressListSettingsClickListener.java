/*
 * Listener for the address-list location failure prompt; it opens the device's main system
 * settings screen through the fragment's activity, so network location can be turned on.
 */
package com.telnezo.jms.fragment;

class AddressListSettingsClickListener implements com.telnezo.jms.view.DialogClickListener {
    AddressListSettingsClickListener(AddressListLocationCallback owner) {
        this.owner = owner;
    }

    final AddressListLocationCallback owner;

    @Override
    public void onClick(android.app.Dialog dialog) {
        android.content.Intent intent = new android.content.Intent("android.settings.SETTINGS");
        this.owner.fragment.mActivity.startActivity(intent);
    }
}
