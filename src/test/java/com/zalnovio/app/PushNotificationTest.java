/*
 * Runs the PushNotification plug-in with GCMIntentService, feeding it push messages through
 * Start.push and registration errors through a built intent. A message that arrives while the
 * plug-in is paused is stored in shared preferences and delivered at the next registration.
 * Registration and unregistration results reach the page as kept callbacks.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.zalnovio.app.gcm.GCMIntentService;

import java.util.Arrays;

import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * The kept result that a delivered push gives the page.
	 */
	private static final String PUSH = "OK {\"type\":\"pushNotification\",\"message\":\"Hi\",\"id\":\"7\"} kept";

	private static void execute(CordovaPlugin push, String action, Start.Results results) throws Exception {
		assertTrue(push.execute(action, new JSONArray(), results));
		// Settling also runs the service intents that registration starts.
		Start.settle();
	}

	@Test
	public void registrationDeliversTheMessageStoredWhilePausedAndRegistersOnce() throws Exception {
		ConduitFragAct activity = Start.launch();
		SharedPreferences preferences = activity.getSharedPreferences((String) null, 0);
		CordovaPlugin push = Start.plugin(activity, "PushNotification");
		// While paused the plug-in has no listener set, so GCMIntentService stores the message.
		push.onPause(false);
		Start.push(new JSONObject("{msg:'Hi',id:'7'}"));
		assertEquals("Hi", preferences.getString("msg", null));

		Start.Results results = new Start.Results();
		push.onResume(false);
		execute(push, "registerPushNotification", results);
		// The stored message arrives first, then registerSuccess with a 36-character id, and the
		// stored keys are removed.
		assertEquals(PUSH, results.mResults.get(0));
		assertTrue(results.mResults.get(1).matches(
				"OK \\{\"type\":\"registerSuccess\",\"regId\":\"[-0-9a-f]{36}\",\"providerId\":1\\} kept"));
		assertNull(preferences.getString("msg", null));
		assertNull(preferences.getString("id", null));

		// A second registration adds no result and starts no service.
		execute(push, "registerPushNotification", results);
		assertEquals(2, results.mResults.size());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void pushesReachThePageInFrontAndAgainAfterResume() throws Exception {
		ConduitFragAct activity = Start.launch();
		CordovaPlugin push = Start.plugin(activity, "PushNotification");
		Start.Results results = new Start.Results();
		execute(push, "registerPushNotification", results);
		JSONObject message = new JSONObject("{msg:'Hi',id:'7'}");
		Start.push(message);
		push.onPause(false);
		Start.push(message);
		push.onResume(false);
		Start.push(message);
		// Only the pushes before the pause and after the resume are delivered; the one sent while
		// paused stays stored.
		assertEquals(Arrays.asList(PUSH, PUSH), results.mResults.subList(1, 3));
		assertEquals("Hi", activity.getSharedPreferences((String) null, 0).getString("msg", null));
	}

	@Test
	public void unregistrationAndErrorsReachThePage() throws Exception {
		ConduitFragAct activity = Start.launch();
		CordovaPlugin push = Start.plugin(activity, "PushNotification");
		Start.Results results = new Start.Results();
		// onError reports registerFail or unregisterFail depending on whether a registration id is
		// stored.
		Intent error = new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra(GCMRegistrar.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
		execute(push, "registerPushNotification", results);
		// Just after registration an id is stored, so this error becomes unregisterFail; after
		// unregistering the id is empty, which gives registerFail.
		Robolectric.buildIntentService(GCMIntentService.class, error).create().handleIntent();
		execute(push, "unregisterPushNotification", results);
		Robolectric.buildIntentService(GCMIntentService.class, error).create().handleIntent();
		assertEquals(Arrays.asList("OK {\"type\":\"unregisterFail\"} kept", "OK {\"type\":\"unregisterSuccess\"} kept",
				"OK {\"type\":\"registerFail\"} kept"), results.mResults.subList(1, 4));
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
	}
}
