/*
 * Turns a location fix into the app's current address and reloads the home shop list from the
 * start. On failure it shows a reminder dialog whose confirm button, through
 * AppDataSettingsClickListener, opens the system settings. On success it copies the fix into an
 * Address with a Gps, shows the address text after the district, and stores the address in the
 * UserInfo singleton. It then resets the category, lastshop and both sort and category labels
 * before calling initdata with the new coordinates.
 */
package com.telnezo.jms.fragment;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.LocationCallback;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.UserInfo;

class AppDataLocationCallback implements LocationCallback {
    final NewPageFragment fragment;

    AppDataLocationCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationFailed(BDLocation location) {
        DialogHelper.show(fragment.mActivity, "提醒:", "定位失败，请设置打开网络定位", true, "是", "否", new AppDataSettingsClickListener(this), null);
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        Address location_address = new Address();
        Address.Gps gps = location_address.new Gps();
        // A null address string becomes empty, so the district split below and the stored Addr
        // never see null.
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
        // String.split treats the district as a regex. For "X省Y市南山区科技路" with district "南山区" there
        // are two parts, so "科技路" is shown. If the district is empty, or it ends the string (split
        // drops the trailing empty part and leaves one part), the whole address is shown.
        if (TextUtils.isEmpty(location.getDistrict()) || location.getAddrStr().split(location.getDistrict()).length <= 1) {
            fragment.tv_address.setText(location.getAddrStr());
        } else {
            fragment.tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
        }
        UserInfo.getInstance().setLocationAddress(location_address);
        // Clearing the category and restoring the default labels makes the reload below ask for
        // every category.
        fragment.shopCategory1 = null;
        fragment.lastshop = 1;
        fragment.homeShopAdapter.sortLabel = "排序";
        fragment.homeShopAdapter.categoryLabel = "分类";
        fragment.newhome_tv_shoppaixug.setText("排序");
        fragment.nuehome_tv_shopfenleig.setText("分类");
        fragment.initdata(fragment.shopCategory1, fragment.shortid, location.getLatitude(), location.getLongitude(), true, null);
    }
}
