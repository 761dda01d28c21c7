package com.telnezo.jms.fragment;

class NewPageFragment$20$1 implements com.telnezo.jms.view.DialogClickListener {
    NewPageFragment$20$1(NewPageFragment$20 parent) {
        this.outer = parent;
    }

    final NewPageFragment$20 outer;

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
