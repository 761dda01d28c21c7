package com.telnezo.jms.utils;

import com.telnezo.jms.common.AppDataManager;

/**
 * Red packet refresh for the product page.
 */
public class RedPacketUtil {

	/**
	 * Reloads the user's red packets after one is won. shopid is the current shop's (the caller
	 * passes HomeInfo's), which AppDataManager.loadRedData reads itself.
	 */
	public static void refresh(String shopid) {
		AppDataManager.loadRedData();
	}
}
