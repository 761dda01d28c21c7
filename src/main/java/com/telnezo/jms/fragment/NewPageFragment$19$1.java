package com.telnezo.jms.fragment;

class NewPageFragment$19$1 implements com.telnezo.jms.view.DialogClickListener {

    NewPageFragment$19$1(NewPageFragment$19 parent) {
        this.outer = parent;
    }

    final NewPageFragment$19 outer;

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
