/*
 * Receives the reverse-geocode result for a POI and makes that point the app's location address.
 * It closes the loading dialog and clears the fragment's shoplist and the ClassifyPopup state. It
 * then stores an Address built from the stored LatLng and the POI name in the UserInfo singleton.
 * City, province and district come from the result when it has no error, and are "--" otherwise,
 * including for a null result. The GeoCoder is destroyed in both branches, so each listener serves
 * one lookup.
 */
package com.telnezo.jms.fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telnezo.jms.common.ClassifyPopup;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.UserInfo;

class PoiGeoCoderListener implements OnGetGeoCoderResultListener {
    final NewPageFragment fragment;
    final LatLng latLng;
    final PoiInfo poiInfo;
    /**
     * Destroyed by this listener once the reverse result arrives, so it cannot be used for another
     * search.
     */
    final GeoCoder geoCoder;

    PoiGeoCoderListener(NewPageFragment fragment, LatLng latLng, PoiInfo poiInfo, GeoCoder geoCoder) {
        this.fragment = fragment;
        this.latLng = latLng;
        this.poiInfo = poiInfo;
        this.geoCoder = geoCoder;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        DialogHelper.dismissLoading();
        // Both branches build the same address; only the source of the region fields differs.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Address location_address = new Address();
            Address.Gps gps = location_address.new Gps();
            fragment.shoplist = null;
            ClassifyPopup.reset();
            // The coordinates are the LatLng given at construction, not any taken from the result.
            gps.setLatitude(this.latLng.latitude);
            gps.setLongitude(this.latLng.longitude);
            location_address.setAddr(this.poiInfo.name);
            location_address.setGps(gps);
            location_address.setCity(result.getAddressDetail().city);
            location_address.setProvince(result.getAddressDetail().province);
            location_address.setDist(result.getAddressDetail().district);
            UserInfo.getInstance().setLocationAddress(location_address);
            this.geoCoder.destroy();
        } else {
            Address location_address = new Address();
            Address.Gps gps = location_address.new Gps();
            fragment.shoplist = null;
            ClassifyPopup.reset();
            gps.setLatitude(this.latLng.latitude);
            gps.setLongitude(this.latLng.longitude);
            location_address.setAddr(this.poiInfo.name);
            location_address.setGps(gps);
            // On a failed or null lookup the region fields get "--" instead of staying unset.
            location_address.setCity("--");
            location_address.setProvince("--");
            location_address.setDist("--");
            UserInfo.getInstance().setLocationAddress(location_address);
            this.geoCoder.destroy();
        }
    }
}
