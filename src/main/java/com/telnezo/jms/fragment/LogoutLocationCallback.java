/*
 * Handles a location result that resets the shop list. On success it stores the fix as the
 * location address and shows a shortened address label. It then clears the category filter,
 * restores sort code 1 and the default "排序"/"分类" labels, and reloads through initdata. On failure
 * it shows a prompt whose listener opens system settings.
 */
package com.telnezo.jms.fragment;

class LogoutLocationCallback implements com.telnezo.jms.common.LocationCallback {

    LogoutLocationCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onLocationFailed(com.baidu.location.BDLocation location) {
        com.telnezo.jms.common.DialogHelper.show(fragment.mActivity, "提醒:", "定位失败，请设置打开网络定位", true, "是", "否", new LogoutSettingsClickListener(this), null);
    }

    @Override
    public void onLocationSuccess(com.baidu.location.BDLocation bdLocation) {
        com.telnezo.jms.model.Address myAddress = new com.telnezo.jms.model.Address();
        com.telnezo.jms.model.Address.Gps localGps = myAddress.new Gps();
        // Null address text becomes empty, so the split below works and setAddr gets a string; ""
        // splits to one part and is shown unchanged.
        if (bdLocation.getAddrStr() == null) {
            bdLocation.setAddrStr("");
        }
        localGps.setLatitude(bdLocation.getLatitude());
        localGps.setLongitude(bdLocation.getLongitude());
        myAddress.setAddr(bdLocation.getAddrStr());
        myAddress.setGps(localGps);
        myAddress.setCity(bdLocation.getCity());
        myAddress.setProvince(bdLocation.getProvince());
        myAddress.setDist(bdLocation.getDistrict());
        String district = bdLocation.getDistrict();
        if (!android.text.TextUtils.isEmpty(district)) {
            // Regex split on the district: for "A市B区C路5号" with "B区" the label becomes "C路5号". When
            // the district is last, trailing empties are dropped, only one part is left, and the
            // whole address is shown.
            if (bdLocation.getAddrStr().split(bdLocation.getDistrict()).length > 1) {
                String qu = bdLocation.getAddrStr().split(bdLocation.getDistrict())[1];
                this.fragment.tv_address.setText(qu);
            } else {
                this.fragment.tv_address.setText(bdLocation.getAddrStr());
            }
        } else {
            this.fragment.tv_address.setText(bdLocation.getAddrStr());
        }
        // The address is stored before initdata runs, so anything reading UserInfo's location
        // address during the reload sees this fix.
        com.telnezo.jms.model.UserInfo.getInstance().setLocationAddress(myAddress);
        // Filters return to no category and sort code 1 (the code the sales sort also uses). The
        // adapter labels and header labels are set together so they agree.
        this.fragment.shopCategory1 = null;
        this.fragment.shortid = 1;
        this.fragment.homeShopAdapter.sortLabel = "排序";
        this.fragment.homeShopAdapter.categoryLabel = "分类";
        this.fragment.newhome_tv_shoppaixug.setText("排序");
        this.fragment.nuehome_tv_shopfenleig.setText("分类");
        this.fragment.initdata(this.fragment.shopCategory1, this.fragment.shortid, bdLocation.getLatitude(), bdLocation.getLongitude(), true, null);
    }
}
