/*
 * onStartCommand reads the url extra and hands it to a new thread. The thread runs download and
 * then calls stopSelf with its start id. That stops the service after the download, whether it
 * succeeded or not, unless a newer start request has arrived.
 */
package com.telnezo.jms.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version given by the "url" extra into the app's files dir (update.apk) on a
 * background thread, then stops.
 */
public class UpdateService extends Service {

	public static final String FILE_NAME = "update.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
				stopSelf(startId);
			}
		}).start();
		// Not sticky: if the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		// A missing intent or extra gives a null url here; the thread still stops the service
		// afterwards.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(getFilesDir(), FILE_NAME));
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
