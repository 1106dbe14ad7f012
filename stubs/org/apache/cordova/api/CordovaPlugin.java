package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Cordova 2.x's CordovaPlugin: the host creates a plug-in, hands it its
 * CordovaInterface through initialize, and then calls execute and the lifecycle methods.
 */
public class CordovaPlugin {

	public CordovaInterface cordova;

	/**
	 * Takes no web view, unlike Cordova.
	 */
	public void initialize(CordovaInterface cordova) {
		this.cordova = cordova;
	}

	/** Returns false for an action that the plug-in does not know. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		return false;
	}

	public void onPause(boolean multitasking) {
	}

	public void onResume(boolean multitasking) {
	}
}
