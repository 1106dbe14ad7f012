package com.zalnovio.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.gcm.GCMIntentService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: launches ConduitFragAct with ConduitApp and the shipped app
 * definition and prints the screen. With -Dcalls=FILE it then plays Cordova's part for the page's
 * plug-in calls in FILE, one a line ("Ads displayAd [{...}]"); a line "push {...}" hands
 * GCMIntentService a push message as the push service would. The tests use its helpers; the test
 * run leaves it out: mvn -q test -Dtest=Start -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ConduitFragAct activity = launch();
		System.out.println(screen(activity));
		String calls = System.getProperty("calls");
		if (calls == null) {
			return;
		}
		Map<String, CordovaPlugin> plugins = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(calls))) {
			// At most three parts: plug-in, action, and JSON arguments, which may hold spaces.
			String[] call = line.trim().split(" ", 3);
			// Blank lines are skipped.
			if (call[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (call[0].equals("push")) {
				// "push" is four characters; the rest of the line is the message JSON.
				push(new JSONObject(line.trim().substring(4)));
			} else {
				CordovaPlugin plugin = plugins.get(call[0]);
				if (plugin == null) {
					plugin = plugin(activity, call[0]);
					// Each plug-in is created and resumed once, then reused for later lines.
					plugin.onResume(false);
					plugins.put(call[0], plugin);
				}
				// A line without arguments runs with an empty array.
				boolean known = plugin.execute(call[1], new JSONArray(call.length > 2 ? call[2] : "[]"), new Results());
				System.out.println("  execute: " + known);
			}
			settle();
			// Also runs delayed tasks, such as hiding a full-screen ad, so each line's effects
			// show before the next line.
			shadowOf(getMainLooper()).runToEndOfTasks();
		}
		System.out.println(screen(activity));
	}

	/** Records and prints the results that a plug-in sends, as the page would receive them. */
	static class Results extends CallbackContext {

		final List<String> mResults = new ArrayList<>();

		@Override
		public void sendPluginResult(PluginResult result) {
			// Status, then the message if there is one, then "kept" if the callback stays open,
			// for example "OK kept".
			String text = result.getStatus() + (result.getMessage() == null ? "" : " " + result.getMessage())
					+ (result.getKeepCallback() ? " kept" : "");
			System.out.println("  result: " + text);
			mResults.add(text);
		}
	}

	static ConduitFragAct launch() throws InterruptedException {
		ConduitFragAct activity = Robolectric.buildActivity(ConduitFragAct.class).setup().get();
		settle();
		return activity;
	}

	/** Creates the plug-in named and hands it the page shown in app_content, as Cordova does. */
	static CordovaPlugin plugin(FragmentActivity activity, String name) throws Exception {
		// The name must be a class in cplugins with a no-argument constructor.
		CordovaPlugin plugin = (CordovaPlugin) Class.forName("com.zalnovio.app.cplugins." + name)
				.getDeclaredConstructor().newInstance();
		// The fragment in app_content serves as the CordovaInterface.
		plugin.initialize((CordovaInterface) activity.getSupportFragmentManager().findFragmentById(R.id.app_content));
		return plugin;
	}

	/** Hands GCMIntentService a push message with the given data as extras. */
	static void push(JSONObject data) {
		Intent intent = new Intent(GCMRegistrar.ACTION_MESSAGE);
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			// Every value becomes a string extra, which is what getStringExtra reads.
			intent.putExtra(key, data.optString(key));
		}
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * Runs the main thread until the image loads have ended, and hands each service intent that
	 * the app started to its IntentService, as Android would.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void settle() throws InterruptedException {
		boolean loading;
		do {
			// Gives ImageLoader threads time to run between checks.
			Thread.sleep(10);
			loading = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Loads run on threads named "ImageLoader". The loop repeats while any such thread
				// exists.
				loading |= thread.getName().equals("ImageLoader");
			}
			shadowOf(getMainLooper()).idle();
			// Robolectric does not run started services on its own, so each one is handled here at
			// once.
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				try {
					Robolectric.buildIntentService((Class) Class.forName(intent.getComponent().getClassName()), intent)
							.create().handleIntent();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		} while (loading);
		// One more pass for whatever the last service run posted.
		shadowOf(getMainLooper()).idle();
	}

	static String screen(FragmentActivity activity) {
		TextView headerText = activity.findViewById(R.id.header_text);
		TextView adText = activity.findViewById(R.id.ad_text);
		return "header: " + (headerText.getVisibility() == View.VISIBLE ? "text \"" + headerText.getText() + "\""
				: "image " + AppData.getInstance().getHeader().getContent())
				+ "\nheader buttons: left " + buttons(activity, R.id.header_left_layout)
				+ ", right " + buttons(activity, R.id.header_right_layout)
				+ "\nweb view: " + address(activity, R.id.webview_container)
				+ "\napp_content: " + address(activity, R.id.app_content)
				+ "\nad: " + (adText.getVisibility() == View.VISIBLE ? "text \"" + adText.getText() + "\""
						: activity.findViewById(R.id.ad_image).getVisibility() == View.VISIBLE ? "image" : "none")
				+ "\nfull screen ad: " + (activity.findViewById(R.id.full_screen_ad).getVisibility() == View.VISIBLE
						? "shown" : "hidden");
	}

	/** The drawable names of the buttons in a header side. */
	static List<String> buttons(FragmentActivity activity, int id) {
		List<String> names = new ArrayList<>();
		ViewGroup side = activity.findViewById(id);
		for (int i = 0; i < side.getChildCount(); i++) {
			names.add(activity.getResources().getResourceEntryName(
					shadowOf(((ImageView) side.getChildAt(i)).getDrawable()).getCreatedFromResId()));
		}
		return names;
	}

	/** The address loaded in the web module shown in a container, or "none". */
	static String address(FragmentActivity activity, int containerId) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
		// A fragment that is missing, has no view or is hidden counts as "none".
		if (fragment == null || fragment.getView() == null || !fragment.isVisible()) {
			return "none";
		}
		return shadowOf((WebView) fragment.getView().findViewById(R.id.web_module_web_view)).getLastLoadedUrl();
	}
}
