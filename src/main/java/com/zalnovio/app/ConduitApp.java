package com.zalnovio.app;

import android.app.Application;

import com.zalnovio.app.cplugins.Ads;
import com.zalnovio.app.data.AppData;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads the app definition when the app starts and keeps the ad listener for the Ads plug-in.
 */
public class ConduitApp extends Application {

	private static final String APP_DEFINITION = "app.json";

	private Ads.AdsListener mAdsListener;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The definition is loaded before any activity starts, so every AppData.getInstance()
			// call made by an activity finds it set.
			AppData.load(new InputStreamReader(getAssets().open(APP_DEFINITION), "UTF-8"));
		} catch (IOException e) {
			// The app cannot run without its definition, so a read failure stops the start.
			throw new IllegalStateException("Cannot read " + APP_DEFINITION, e);
		}
	}

	public Ads.AdsListener getAdsListener() {
		return mAdsListener;
	}

	public void setAdsListener(Ads.AdsListener adsListener) {
		mAdsListener = adsListener;
	}
}
