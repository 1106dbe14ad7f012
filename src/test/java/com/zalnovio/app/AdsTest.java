/*
 * Drives the Ads plug-in against a launched ConduitFragAct. Checks the results the page receives,
 * in the text form of Start.Results, and which ad views show. Ads are taken only while the plug-in
 * is resumed, and full-screen ads are timed on Robolectric's main looper.
 */
package com.zalnovio.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * A file URI of an image in the project, so loads read a real file; the relative path needs
	 * the run to start in the module directory.
	 */
	private static final String IMAGE = new File("src/main/res/drawable/list.png").toURI().toString();

	/**
	 * Requires the action to be known, then settles so that image loads and posted work finish
	 * before the results are read.
	 */
	private static Start.Results call(CordovaPlugin ads, String action, String args) throws Exception {
		Start.Results results = new Start.Results();
		assertTrue(ads.execute(action, new JSONArray(args), results));
		Start.settle();
		return results;
	}

	@Test
	public void displayAdShowsTheAdWhileResumedAndReportsClicks() throws Exception {
		ConduitFragAct activity = Start.launch();
		CordovaPlugin ads = Start.plugin(activity, "Ads");
		String text = "[{displayType:1,text:'Hello'}]";
		// Before onResume there is no listener, so the page gets an error plus a kept empty
		// result.
		assertEquals(Arrays.asList("ERROR no ads listener", "NO_RESULT kept"), call(ads, "displayAd", text).mResults);

		ads.onResume(false);
		Start.Results results = call(ads, "displayAd", text);
		TextView adText = activity.findViewById(R.id.ad_text);
		assertEquals("Hello", adText.getText().toString());
		assertEquals(View.VISIBLE, adText.getVisibility());
		adText.performClick();
		// The tap reaches the displayAd callback that was kept earlier.
		assertEquals(Arrays.asList("NO_RESULT kept", "OK kept"), results.mResults);

		call(ads, "displayAd", "[{displayType:2,imageUrl:'" + IMAGE + "'}]");
		ImageView adImage = activity.findViewById(R.id.ad_image);
		assertEquals(View.VISIBLE, adImage.getVisibility());
		assertNotNull(adImage.getDrawable());
		// An image ad hides the text ad, since onNewAd hides both first.
		assertEquals(View.GONE, adText.getVisibility());

		assertEquals(Arrays.asList("OK", "NO_RESULT kept"),
				call(ads, "displayAd", "[{displayType:0,imageUrl:''}]").mResults);
		assertEquals(View.GONE, adImage.getVisibility());

		ads.onPause(false);
		assertEquals("ERROR no ads listener", call(ads, "displayAd", text).mResults.get(0));
	}

	@Test
	public void fullScreenAdsLoadShowAndGo() throws Exception {
		ConduitFragAct activity = Start.launch();
		CordovaPlugin ads = Start.plugin(activity, "Ads");
		assertEquals(Arrays.asList("OK"), call(ads, "loadFullScreenAd", "['" + IMAGE + "']").mResults);
		assertTrue(call(ads, "loadFullScreenAd", "['file:/no/such.png']").mResults.get(0)
				.matches("ERROR IO_ERROR: .*FileNotFoundException: /no/such.png.*"));

		Start.Results results = call(ads, "displayFullAd", "[{imageUrl:'" + IMAGE + "',duration:5000}]");
		View fullScreenAd = activity.findViewById(R.id.full_screen_ad);
		assertEquals(View.VISIBLE, fullScreenAd.getVisibility());
		// At 4900 of the 5000 ms nothing has happened yet; the next 100 ms fires the delayed hide
		// and the success.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(0, results.mResults.size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, fullScreenAd.getVisibility());
		assertEquals(Arrays.asList("OK"), results.mResults);

		assertTrue(call(ads, "displayFullAd", "[{imageUrl:'file:/no/such.png',duration:1}]").mResults.get(0)
				.startsWith("ERROR IO_ERROR"));
		// Without a duration the call is refused.
		assertEquals(Arrays.asList("ERROR Illegal arguments"),
				call(ads, "displayFullAd", "[{imageUrl:'" + IMAGE + "'}]").mResults);
		// An unknown action returns false.
		assertFalse(ads.execute("showAd", new JSONArray(), new Start.Results()));
	}
}
