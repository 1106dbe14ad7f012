/*
 * Exposes three JavaScript actions: preload a full-screen ad image, show it through the hosting
 * activity, or pass a text or image ad to an app-wide listener. Each constructor stores itself in
 * a static field, so native code can reach the newest plugin through getInstance and report clicks
 * with onAdClicked. onAdClicked answers through the callback context kept by the latest displayAd
 * call, so it needs displayAd to have run first. Pause and resume flip an active flag, and
 * displayAd forwards ads only while that flag is set.
 */
package com.zalnovio.app.cplugins;

import android.graphics.Bitmap;
import android.util.Log;

import com.zalnovio.app.ConduitApp;
import com.zalnovio.app.ConduitFragAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads extends CordovaPlugin {

	public static final String ARG_ADS_CONTENT = "content";

	public static String DISPLAY_TYPE = "displayType";
	public static final int DISPLAY_TYPE_NONE = 0;
	public static final int DISPLAY_TYPE_TEXT = 1;
	public static final int DISPLAY_TYPE_IMG = 2;
	
	private static final String LOAD_FULL_AD = "loadFullScreenAd";
	private static final String DISPLAY_FULL_AD = "displayFullAd";
	private static final String DISPLAY_AD = "displayAd";
	
	private static final String KEY_IMAGE_URL = "imageUrl";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_TEXT = "text";
	
	private static final String TAG = Ads.class.getName();

	/**
	 * Holds the most recently constructed plugin and stays null until one exists.
	 */
	private static Ads instance;
	
	/**
	 * Set by each displayAd call; onAdClicked and sendNoResult send keep-callback results through
	 * it, so JavaScript can receive many results on one call.
	 */
	private CallbackContext mAdClickedCallbackCtx;

	/**
	 * Starts false, so displayAd reports "no ads listener" until onResume has run once.
	 */
	private boolean mIsActive = false;
	
	public interface AdsListener {
		
		public void onNewAd(int adType, String content);
		
	}
	
	public Ads() {
		instance = this;
	}

	/**
	 * An unknown action returns false so Cordova reports it; any exception from reading arguments
	 * or dispatching becomes an "Illegal arguments" error, and the action still counts as handled.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		boolean result = false;
		
		try {
			if (action.equals(DISPLAY_AD)) {
				displayAd(args.getJSONObject(0), callbackContext);
			} else if (action.equals(LOAD_FULL_AD)) {
				loadFullAd(args.getString(0), callbackContext);
			} else if (action.equals(DISPLAY_FULL_AD)) {
				displayFullAd(args.getJSONObject(0), callbackContext);
			} else {
				return false;
			}
			
			result = true;
		} catch (Exception e) {
			callbackContext.error("Illegal arguments");
			result = true;
		}
		
		return result;
	}

	/**
	 * Reads both keys before switching threads, so a missing key throws here and execute reports
	 * it; the activity gets the callback context and answers it itself.
	 */
	private void displayFullAd(JSONObject args, final CallbackContext callbackContext) throws JSONException {
		final long duration = args.getLong(KEY_DURATION);
		final String imageUrl = args.getString(KEY_IMAGE_URL);
		
		cordova.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final ConduitFragAct activity = (ConduitFragAct) cordova.getActivity();
				activity.showFullScreenAd(imageUrl, duration, callbackContext);
			}
		});
	}

	/**
	 * Success carries no payload; on failure the reason's string form is sent as the error.
	 */
	private void loadFullAd(String url, final CallbackContext callbackContext) {
		ImageLoader loader = ImageLoader.getInstance();
		loader.loadImage(cordova.getActivity().getApplicationContext(), url, new SimpleImageLoadingListener() {
			public void onLoadingComplete(Bitmap loadedImage) {
				callbackContext.success();
			}
			
			public void onLoadingFailed(FailReason failReason) {
				callbackContext.error(failReason.toString());
			}
		}); 
	}

	public static Ads getInstance() {
		return instance;
	}
	
	/**
	 * A finishing activity returns early and sends no result at all. Type 1 reads the "text" key;
	 * any other type, including 0 and 2, reads "imageUrl".
	 */
	private void displayAd(JSONObject args, CallbackContext callbackContext) {
		try {
			if (cordova.getActivity().isFinishing()) {
				return;
			}
			mAdClickedCallbackCtx = callbackContext;
			final int adType = args.getInt(DISPLAY_TYPE);
			if (adType == DISPLAY_TYPE_NONE) {
				callbackContext.success();
			}
			final String content;
			if (adType == DISPLAY_TYPE_TEXT) {
				content = args.getString(KEY_TEXT);
			} else {
				content = args.getString(KEY_IMAGE_URL);
			}
			
			// The application object must be a ConduitApp, or the cast throws and the catch sends
			// an error.
			final AdsListener adsListener = ((ConduitApp) cordova.getActivity().getApplicationContext()).getAdsListener();
			if (adsListener != null && mIsActive) {
				cordova.getActivity().runOnUiThread(new Runnable() {
									
					@Override
					public void run() {
						adsListener.onNewAd(adType, content);
					}
				});
			} else {
				callbackContext.error("no ads listener");
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			callbackContext.error("Illegal arguments");
		}
		// Reached on every path except the early return, leaving the JavaScript callback
		// registered for later clicks.
		sendNoResult();
	}

	public void onAdClicked() {
		PluginResult pr = new PluginResult(PluginResult.Status.OK);
		pr.setKeepCallback(true);
		mAdClickedCallbackCtx.sendPluginResult(pr);
	}
	
	private void sendNoResult() {
		PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT);
		pr.setKeepCallback(true);
		mAdClickedCallbackCtx.sendPluginResult(pr);
	}

	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		mIsActive = false;
	}
	
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		mIsActive = true;
	}

}
