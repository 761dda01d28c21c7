/*
 * Handles the location result that feeds the initial shop load. On success, unless the fragment is
 * already loading, it stores the fix as the location address, shows a shortened address label,
 * reloads the shop list with the current category and sort, and requests loadEdm for the same
 * coordinates. On failure it shows a prompt whose listener opens system settings.
 */
package com.telnezo.jms.fragment;

class UserStartLocationCallback implements com.telnezo.jms.common.LocationCallback {

    UserStartLocationCallback(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onLocationFailed(com.baidu.location.BDLocation location) {
        com.telnezo.jms.common.DialogHelper.show(fragment.mActivity, "提醒:", "定位失败，请设置打开网络定位", true, "是", "否", new UserStartSettingsClickListener(this), null);
    }

    @Override
    public void onLocationSuccess(com.baidu.location.BDLocation bdLocation) {
        // While isloading is true the whole result is ignored: no address is stored, the label is
        // unchanged and no reload starts.
        if (!fragment.isloading) {
            com.telnezo.jms.model.Address myAddress = new com.telnezo.jms.model.Address();
            com.telnezo.jms.model.Address.Gps localGps = myAddress.new Gps();
            // Empty text replaces a null address, so split and setAddr always get a string.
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
                // Regex split on the district keeps the part after its first match: "A市B区C路5号"
                // with "B区" gives "C路5号". If nothing follows the district, the full address is
                // shown.
                if (bdLocation.getAddrStr().split(bdLocation.getDistrict()).length > 1) {
                    String qu = bdLocation.getAddrStr().split(bdLocation.getDistrict())[1];
                    this.fragment.tv_address.setText(qu);
                } else {
                    this.fragment.tv_address.setText(bdLocation.getAddrStr());
                }
            } else {
                this.fragment.tv_address.setText(bdLocation.getAddrStr());
            }
            // The fix is stored before initdata, so reads of UserInfo's location address during
            // that reload see it.
            com.telnezo.jms.model.UserInfo.getInstance().setLocationAddress(myAddress);
            this.fragment.initdata(this.fragment.shopCategory1, this.fragment.shortid, bdLocation.getLatitude(), bdLocation.getLongitude(), true, null);
            this.fragment.loadEdm(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    }
}
