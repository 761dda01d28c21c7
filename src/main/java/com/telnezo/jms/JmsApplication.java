package com.telnezo.jms;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telnezo.jms.common.PrefsHelper;
import com.util.toast.ToastUtil;

/**
 * Sets up what the app's statics need before any screen: the image loader, the prefs store and
 * the toast helper.
 */
public class JmsApplication extends Application {

	private static Context context;

	/**
	 * The application context, for helpers called without one (location, dp conversion).
	 */
	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// The loader is a process-wide singleton; a second init without destroy is ignored, and
		// destroy before the first init fails.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PrefsHelper.init(this);
		ToastUtil.init(this);
	}
}
