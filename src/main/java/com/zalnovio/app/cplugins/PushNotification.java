/*
 * Links Google Cloud Messaging registration and incoming push messages to a JavaScript callback.
 * registerPushNotification keeps its callback context, registers with GCM when the device has no
 * registration id, and then delivers any message saved in shared preferences. GCMIntentService
 * reports results through the GCMListener methods. Each one wraps a "type" field, plus any data,
 * in JSON and sends it as an OK keep-callback result on that stored context. The listener is set
 * when the plugin is built and when it resumes, and cleared on pause, so callbacks reach this
 * plugin only while it is active.
 */
package com.zalnovio.app.cplugins;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalnovio.app.gcm.GCMIntentService;
import com.zalnovio.app.gcm.GCMListener;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification extends CordovaPlugin implements GCMListener {

	/**
	 * Sent as "providerId" in the registerSuccess payload.
	 */
	private final static int GCM_PROVIDER_ID = 1;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String REGISTER_PUSH_NOTIFICATION = "registerPushNotification";
	private static final String UNREGISTER_PUSH_NOTIFICATION = "unregisterPushNotification";

	private CallbackContext mRegisterCbContext;
	private SharedPreferences mSharedPreferences;

	/**
	 * The listener is set at construction, cleared in onPause and set again in onResume.
	 */
	public PushNotification() {
		super();
		GCMIntentService.setGCMListener(this);
	}

	/**
	 * Unregister takes no callback context; its outcome arrives through unregisterSuccess or
	 * unregisterFail on the context saved at registration.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean isValidAction = true;
		if (action.equals(REGISTER_PUSH_NOTIFICATION)) {
			registerPushNotification(callbackContext);
		} else if (action.equals(UNREGISTER_PUSH_NOTIFICATION)) {
			unregisterPushNotification();
		} else {
			isValidAction = false;
		}
		return isValidAction;
	}

	private void unregisterPushNotification() {
		GCMRegistrar.unregister(cordova.getActivity());
	}

	private void registerPushNotification(CallbackContext callbackContext) {
		mRegisterCbContext = callbackContext;
		// registering device
		Activity activity = cordova.getActivity();
		// These GCM library checks confirm that the device and manifest support GCM before any
		// registration is attempted.
		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		// An empty id means the device is not registered. The result then arrives later through
		// registerSuccess or registerFail, while an already registered device gets no
		// registerSuccess from this call.
		if (GCMRegistrar.getRegistrationId(activity).equals("")) {
			GCMRegistrar.register(activity, SENDER_ID);
		} else {
			Log.v("PushNotification", "Already registered");
		}
		// Delivers a saved message only when both keys exist, then deletes both so it is sent
		// once. loadSharedPref must come first because it sets the preferences field that
		// removeSharedPref uses.
		String msg = loadSharedPref("msg");
		String id = loadSharedPref("id");
		if (msg != null && id != null) {
			handleNotif(msg, id);
			removeSharedPref("msg");
			removeSharedPref("id");
		}
	}

	/**
	 * Example payload: {"type":"registerSuccess","regId":"<id>","providerId":1}.
	 */
	@Override
	public void registerSuccess(String regId) {
		JSONObject result = new JSONObject();
		try {
			result.put("type", "registerSuccess");
			result.put("regId", regId);
			result.put("providerId", GCM_PROVIDER_ID);
		} catch (JSONException e) {
		}
		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		pr.setKeepCallback(true);
		mRegisterCbContext.sendPluginResult(pr);
	}

	@Override
	public void registerFail() {
		JSONObject result = new JSONObject();
		try {
			result.put("type", "registerFail");
		} catch (JSONException e) {
		}
		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		pr.setKeepCallback(true);
		mRegisterCbContext.sendPluginResult(pr);
	}

	/**
	 * The null check matters because the listener is set in the constructor, so a message can
	 * arrive before registerPushNotification has stored a context.
	 */
	@Override
	public void handleNotif(String message, String id) {
		JSONObject result = new JSONObject();
		try {
			result.put("type", "pushNotification");
			result.put("message", message);
			result.put("id", id);
		} catch (JSONException e) {
		}

		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		pr.setKeepCallback(true);
		if (mRegisterCbContext != null) {
			mRegisterCbContext.sendPluginResult(pr);
		}
	}

	@Override
	public void unregisterSuccess() {
		JSONObject result = new JSONObject();
		try {
			result.put("type", "unregisterSuccess");
		} catch (JSONException e) {
		}
		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		pr.setKeepCallback(true);
		mRegisterCbContext.sendPluginResult(pr);
	}

	@Override
	public void unregisterFail() {
		JSONObject result = new JSONObject();
		try {
			result.put("type", "unregisterFail");
		} catch (JSONException e) {
		}
		PluginResult pr = new PluginResult(PluginResult.Status.OK, result);
		pr.setKeepCallback(true);
		mRegisterCbContext.sendPluginResult(pr);
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		GCMIntentService.setGCMListener(null);
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		GCMIntentService.setGCMListener(this);
	}

	/**
	 * Mode 0 is private mode. The fetched preferences are cached for removeSharedPref, and a
	 * missing key gives null.
	 */
	public String loadSharedPref(String key) {
		mSharedPreferences = cordova.getActivity()
				.getSharedPreferences((String) null, 0);
		return mSharedPreferences.getString(key, null);
	}

	/**
	 * commit writes the removal at once, before returning.
	 */
	public void removeSharedPref(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}
}
