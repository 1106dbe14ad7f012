package org.apache.cordova.api;

import org.json.JSONObject;

/**
 * Stand-in for Cordova 2.x's PluginResult: a status, an optional message and whether the page
 * keeps its callback for more results.
 */
public class PluginResult {

	/**
	 * Cordova has more statuses, such as INVALID_ACTION.
	 */
	public enum Status { NO_RESULT, OK, ERROR }

	private final Status mStatus;
	private final String mMessage;
	private boolean mKeepCallback = false;

	public PluginResult(Status status) {
		this(status, (String) null);
	}

	public PluginResult(Status status, String message) {
		mStatus = status;
		mMessage = message;
	}

	public PluginResult(Status status, JSONObject message) {
		this(status, message.toString());
	}

	public void setKeepCallback(boolean keepCallback) {
		mKeepCallback = keepCallback;
	}

	public Status getStatus() {
		return mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean getKeepCallback() {
		return mKeepCallback;
	}
}
