package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Plain stand-in for the GCM client library and the push service behind it, which are not served:
 * register and unregister answer at once, as the push service would, by handing the app's
 * GCMBaseIntentService a registration intent; the registration id is kept in the app's
 * preferences.
 */
public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** GCM needs Android 2.2 or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	/** Throws unless the manifest declares a GCMBaseIntentService. */
	public static void checkManifest(Context context) {
		getIntentService(context);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Ignores senderIds and answers at once with a random UUID as the id, unlike the real library,
	 * which asks the push service.
	 */
	public static void register(Context context, String... senderIds) {
		context.startService(new Intent(ACTION_REGISTRATION).setComponent(getIntentService(context))
				.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.startService(new Intent(ACTION_REGISTRATION).setComponent(getIntentService(context))
				.putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static ComponentName getIntentService(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
					return new ComponentName(context, service.name);
				}
			}
		} catch (Exception e) {
			// reported below
		}
		throw new IllegalStateException("No GCMBaseIntentService is declared in the manifest");
	}
}
