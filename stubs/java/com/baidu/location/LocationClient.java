// Stands in for Baidu's location SDK client com.baidu.location.LocationClient (a device service; not served).
// start() reports one position, on the main thread, to each registered listener: the one given by the system
// properties jms.location.lat, jms.location.lng (and jms.location.addr, .city, .province, .district), or a
// failed location (getLocType() == 62, coordinates 4.9E-324) when lat/lng are not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts the client; the position is reported once, posted to the main thread. */
    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("jms.location.lat");
        String lng = System.getProperty("jms.location.lng");
        if (lat == null || lng == null) {
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setAddrStr(System.getProperty("jms.location.addr"));
        location.city = System.getProperty("jms.location.city");
        location.province = System.getProperty("jms.location.province");
        location.district = System.getProperty("jms.location.district");
        return location;
    }
}
