/*
 * Runs as a started service that acts only on an intent whose ExtraData bundle holds action 5. It
 * downloads the URL in lpg on a new thread into the app's external pictures folder, named after
 * the URL's last path segment, then stops itself for that start. Any other intent starts no work.
 */
package com.jallatix.android;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

/**
 * Carries out the ad's actions: action 5 saves the image at "lpg" into the app's pictures folder.
 */
public class JallaTixApkService extends Service {
	private static final String TAG = "JallaTixApkService";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; only started commands are handled.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Bundle data = intent.getBundleExtra("ExtraData");
		if (data != null && data.getInt("action") == 5) {
			final String url = data.getString("lpg");
			// Example: an lpg ending in /ad/banner.png is saved as banner.png.
			final File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					Uri.parse(url).getLastPathSegment());
			new Thread() {
				public void run() {
					try {
						HttpRequest.get(url).receive(file);
						Log.v(TAG, "saved " + url + " to " + file);
					} catch (HttpRequest.HttpRequestException e) {
						Log.e(TAG, "save " + url + " fail: " + e);
					}
					// Stops only for this startId, so a later start that is still running keeps
					// the service alive.
					stopSelf(startId);
				}
			}.start();
		}
		return START_NOT_STICKY;
	}
}
