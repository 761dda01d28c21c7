/*
 * Handles a location result for the address-list flow. On success it starts a data load for the
 * fix, stores the fix in UserInfo as the current location address, and shows a shortened street
 * label. On failure it shows a prompt whose listener opens the system settings screen.
 */
package com.telnezo.jms.fragment;

class AddressListLocationCallback implements com.telnezo.jms.common.LocationCallback {
    AddressListLocationCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onLocationFailed(com.baidu.location.BDLocation location) {
        com.telnezo.jms.common.DialogHelper.show(fragment.mActivity, "提醒:", "定位失败，请设置打开网络定位", true, "是", "否", new AddressListSettingsClickListener(this), null);
    }

    @Override
    public void onLocationSuccess(com.baidu.location.BDLocation bdLocation) {
        // The load starts from the raw coordinates before the Address is built, so it does not
        // depend on what UserInfo holds.
        this.fragment.loadbciddata(bdLocation.getLatitude(), bdLocation.getLongitude(), true);
        com.telnezo.jms.model.Address myAddress = new com.telnezo.jms.model.Address();
        com.telnezo.jms.model.Address.Gps localGps = myAddress.new Gps();
        // Null address text is replaced with an empty string, so setAddr and the split below never
        // see null; an empty string splits to one part and is shown as it is.
        if (bdLocation.getAddrStr() == null) {
            bdLocation.setAddrStr("");
        }
        localGps.setLatitude(bdLocation.getLatitude());
        localGps.setLongitude(bdLocation.getLongitude());
        myAddress.setGps(localGps);
        myAddress.setAddr(bdLocation.getAddrStr());
        myAddress.setCity(bdLocation.getCity());
        myAddress.setProvince(bdLocation.getProvince());
        myAddress.setDist(bdLocation.getDistrict());
        com.telnezo.jms.model.UserInfo.getInstance().setLocationAddress(myAddress);
        String distric = bdLocation.getDistrict();
        if (!android.text.TextUtils.isEmpty(distric)) {
            // split treats the district as a regex and drops trailing empty parts. For "A市B区C路5号"
            // with district "B区" the parts are "A市" and "C路5号", so "C路5号" is shown. If the
            // district ends the text, only one part remains and the full address is shown.
            if (bdLocation.getAddrStr().split(distric).length > 1) {
                String weizhi = bdLocation.getAddrStr().split(distric)[1];
                this.fragment.tv_address.setText(weizhi);
            } else {
                this.fragment.tv_address.setText(bdLocation.getAddrStr());
            }
        } else {
            this.fragment.tv_address.setText(bdLocation.getAddrStr());
        }
    }
}
