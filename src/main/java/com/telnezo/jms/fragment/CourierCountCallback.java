/*
 * Parses the count response and broadcasts it. The "size" integer inside the "result" object is
 * posted on the default EventBus as an Integer, so any subscriber to Integer events receives it.
 */
package com.telnezo.jms.fragment;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

class CourierCountCallback extends HttpCallBack {

    CourierCountCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onSuccess(String s) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(s).getJSONObject("result");
            Integer szie = jsonObject.getInt("size");
            EventBus.getDefault().post(szie);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
