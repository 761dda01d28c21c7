/*
 * Handles the server reply after HomeShopListCallback asks for its address to become the default.
 * When succ is 0 it walks the fragment's location list, drops type 1 from entries that had it, and
 * sets type 1 on entries whose addressid matches. A malformed reply is only logged.
 */
package com.telnezo.jms.fragment;

import com.telnezo.jms.model.Address;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

class DefaultAddressCallback extends HttpCallBack {
    final HomeShopListCallback owner;

    DefaultAddressCallback(HomeShopListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String t) {
        try {
            JSONObject response = new JSONObject(t);
            response.getString("msg");
            if (response.getInt("succ") == 0) {
                for (Address addr : owner.fragment.location) {
                    if (1 == addr.getType()) {
                        addr.setType(0);
                    }
                    // Clearing comes before matching within each entry, so the chosen address ends
                    // with type 1 even if it already had it.
                    if (owner.address.getAddressid().equals(addr.getAddressid())) {
                        addr.setType(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
