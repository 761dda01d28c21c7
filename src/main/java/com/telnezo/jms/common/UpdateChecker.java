package com.telnezo.jms.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.Checkversion;
import com.telnezo.jms.model.Result;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Asks the server whether a newer version than this app's versionName exists.
 */
public class UpdateChecker {

	/**
	 * Calls exactly one callback method by the answer's type: 1 onUpdate, 2 onWeakForceupdate,
	 * 3 onForceupdate, otherwise onNoupdate; a failed request or an unreadable answer calls
	 * onFiled.
	 */
	public static void check(Context context, final UpdateCallback callback) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		ApiClient.getInstance().checkversion(version, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Checkversion checkversion;
				try {
					Result<Checkversion> result = new Gson().fromJson(t, new TypeToken<Result<Checkversion>>() {
					}.getType());
					checkversion = result == null ? null : result.getResult();
				} catch (JsonParseException e) {
					checkversion = null;
				}
				if (checkversion == null) {
					callback.onFiled();
					return;
				}
				switch (checkversion.getType()) {
				case 1:
					callback.onUpdate(checkversion);
					break;
				case 2:
					callback.onWeakForceupdate(checkversion);
					break;
				case 3:
					callback.onForceupdate(checkversion);
					break;
				default:
					callback.onNoupdate(checkversion);
					break;
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				callback.onFiled();
			}
		});
	}
}
