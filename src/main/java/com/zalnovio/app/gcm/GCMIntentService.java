package com.zalnovio.app.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Hands GCM events to the one GCMListener; a message that arrives while no listener is set is
 * stored under "msg" and "id" for the next registration call to deliver.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String KEY_MSG = "msg";
	private static final String KEY_ID = "id";

	/**
	 * There is one listener for the process. Setting another replaces it, and null makes messages
	 * go to storage.
	 */
	private static GCMListener sListener;

	public static void setGCMListener(GCMListener listener) {
		sListener = listener;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Registration events that arrive with no listener set are dropped; they are not stored.
		if (sListener != null) {
			sListener.registerSuccess(registrationId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (sListener != null) {
			sListener.unregisterSuccess();
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		if (sListener == null) {
			return;
		}
		// An empty registration id means the device is not registered. The error then belongs to a
		// registration, otherwise to an unregistration.
		if (GCMRegistrar.getRegistrationId(context).equals("")) {
			sListener.registerFail();
		} else {
			sListener.unregisterFail();
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(KEY_MSG);
		String id = intent.getStringExtra(KEY_ID);
		if (sListener != null) {
			sListener.handleNotif(message, id);
		} else {
			// Each stored message overwrites the one before, so only the last is kept.
			context.getSharedPreferences((String) null, 0).edit()
					.putString(KEY_MSG, message).putString(KEY_ID, id).commit();
		}
	}
}
