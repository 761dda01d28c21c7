/*
 * Opens the address picker (HomeAddressActivity) on click, launching it through the held
 * NewPageFragment instead of its activity so the picked address is delivered to that fragment.
 */
package com.telnezo.jms.fragment;

import android.content.Intent;
import android.view.View;

import com.telnezo.jms.activity.HomeAddressActivity;

class AddressClickListener implements View.OnClickListener {
    final NewPageFragment fragment;

    AddressClickListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), HomeAddressActivity.class);
        // With request code 1000 the result comes back to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1000);
    }
}
