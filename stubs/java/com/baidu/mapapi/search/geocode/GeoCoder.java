// Stands in for Baidu map search's com.baidu.mapapi.search.geocode.GeoCoder (a server API; not served):
// reverse geocoding answers with the address of the place in baidu-poi.json (PoiData) nearest to the coordinate,
// delivered to the listener on the main thread (RESULT_NOT_FOUND when there is no place).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the lookup; the answer comes later through the listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng at = option.location;
        PoiData.Entry nearest = null;
        double best = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(at.latitude));
        for (PoiData.Entry entry : PoiData.entries()) {
            double dLat = entry.poi.location.latitude - at.latitude;
            double dLng = (entry.poi.location.longitude - at.longitude) * cos;
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = entry;
            }
        }
        final ReverseGeoCodeResult result;
        if (nearest == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = nearest.province;
            detail.city = nearest.poi.city;
            detail.district = nearest.district;
            String prefix = nearest.province.equals(nearest.poi.city) ? "" : nearest.province;
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, detail,
                    prefix + nearest.poi.city + nearest.poi.address);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the coder; answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
