/*
 * Opens MeAddAddressActivityNew from the adapter's context when the cart header's
 * incomplete-address prompt is clicked, passing a true "islocation" extra and a fixed title text.
 */
package com.telnezo.jms.adapter;

import android.content.Intent;
import android.view.View;

import com.telnezo.jms.activity.MeAddAddressActivityNew;

class AddAddressClickListener implements View.OnClickListener {
    final  CartAdapter adapter;

    AddAddressClickListener(CartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                MeAddAddressActivityNew.class);
        intent.putExtra("islocation", true);
        intent.putExtra("titlename", "补全地址");
        adapter.context.startActivity(intent);
    }
}
