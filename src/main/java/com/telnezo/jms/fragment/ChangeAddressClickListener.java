/*
 * Opens the home address screen for a result; the fragment's onActivityResult receives request
 * code 1000 when that screen returns.
 */
package com.telnezo.jms.fragment;

import android.view.View;

class ChangeAddressClickListener implements View.OnClickListener {

    ChangeAddressClickListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onClick(View v) {
        android.content.Intent intent = new android.content.Intent(this.fragment.getActivity(), com.telnezo.jms.activity.HomeAddressActivity.class);
        this.fragment.startActivityForResult(intent, 1000);
    }
}
