/*
 * Turns a location fix into the current address on the home page, then reloads shops and the popup
 * for those coordinates. On failure a reminder dialog appears, and its confirm button opens system
 * settings through GuestStartSettingsClickListener. On success it builds an Address with a Gps
 * from the fix, shows the address text after the district, and stores the address in the UserInfo
 * singleton. It then calls initdata with the fragment's current shopCategory1 and shortid, and
 * afterwards loadEdm.
 */
package com.telnezo.jms.fragment;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.LocationCallback;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.UserInfo;

/**
 * Location callback for the home page. Unlike AppDataLocationCallback, it keeps the current category
 * and sort and also loads the popup.
 */
class GuestStartLocationCallback implements LocationCallback {
    final NewPageFragment fragment;

    GuestStartLocationCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationFailed(BDLocation bdLocation) {
        DialogHelper.show(fragment.mActivity, "提醒:", "定位失败，请设置打开网络定位", true, "是", "否", new GuestStartSettingsClickListener(this), null);
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        Address location_address = new Address();
        Address.Gps gps = location_address.new Gps();
        // Null becomes empty so the split on the district can run and Addr is never null.
        if (location.getAddrStr() == null) {
            location.setAddrStr("");
        }
        gps.setLatitude(location.getLatitude());
        gps.setLongitude(location.getLongitude());
        location_address.setAddr(location.getAddrStr());
        location_address.setGps(gps);
        location_address.setCity(location.getCity());
        location_address.setProvince(location.getProvince());
        location_address.setDist(location.getDistrict());
        // With an empty district, or nothing after it, split gives one part and the full address
        // is shown; otherwise the text after the first district match is shown.
        if (TextUtils.isEmpty(location.getDistrict()) || location.getAddrStr().split(location.getDistrict()).length <= 1) {
            fragment.tv_address.setText(location.getAddrStr());
        } else {
            fragment.tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
        }
        UserInfo.getInstance().setLocationAddress(location_address);
        fragment.initdata(fragment.shopCategory1, fragment.shortid, location.getLatitude(), location.getLongitude(), true, null);
        fragment.loadEdm(location.getLatitude(), location.getLongitude());
    }
}
