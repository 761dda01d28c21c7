package com.telnezo.jms.common;

import com.baidu.location.BDLocation;

/**
 * Result of one location fix (LocationHelper.locate, AppDataManager's location trio).
 */
public interface LocationCallback {

	void onLocationSuccess(BDLocation location);

	void onLocationFailed(BDLocation location);
}
