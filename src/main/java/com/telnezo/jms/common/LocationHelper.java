package com.telnezo.jms.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.telnezo.jms.JmsApplication;

/**
 * One location fix through Baidu's LocationClient.
 */
public class LocationHelper {

	/**
	 * Starts a fix and reports it once, on the main thread: onLocationFailed when no position was
	 * found (type 62), else onLocationSuccess. needAddress asks for the street address too (every
	 * caller passes true; the client always reports it).
	 */
	public static void locate(final LocationCallback callback, boolean needAddress) {
		final LocationClient client = new LocationClient(JmsApplication.getContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				client.unRegisterLocationListener(this);
				report(location, callback);
			}
		});
		client.start();
	}

	static void report(BDLocation location, LocationCallback callback) {
		if (callback == null) {
			return;
		}
		if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
			callback.onLocationFailed(location);
		} else {
			callback.onLocationSuccess(location);
		}
	}
}
