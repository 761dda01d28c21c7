package com.telnezo.jms.common;

import com.telnezo.jms.JmsApplication;

/**
 * dp to px with the application's display metrics (no Context needed).
 */
public class DensityUtils {

	public static int dp2px(int dp) {
		float density = JmsApplication.getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
