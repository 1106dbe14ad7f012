/*
 * Checks the screen ConduitFragAct builds from different app definitions: the header, its buttons,
 * how pages show for each navigation type, and the web module page's loading and buttons. define
 * loads a small definition into AppData before a launch; tests that skip it use the shipped one.
 * The screen is read through the Start helpers.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.data.AppData;
import com.zalnovio.app.pages.webmodule.WebModuleController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Builds the JSON with one page whose items are the given tabs; header is inserted as raw
	 * JSON, so "{type:0}" gives a text header with no content.
	 */
	private static void define(String header, int navType, boolean rtl, String tabs, int defaultTab) {
		AppData.load(new StringReader("{navigationType:" + navType + ",startUrl:'https://example.com/',header:"
				+ header + ",appLayout:{meta:{rtl:" + rtl + "},backgroundColor:'#102030',textColor:'#FFEEDD'},"
				+ "pages:[{defaultTabIndex:" + defaultTab + ",meta:{items:[" + tabs + "]}}]}"));
	}

	private static String buttons(ConduitFragAct activity) {
		// Left side, then right side, for example "[refresh] []".
		return Start.buttons(activity, R.id.header_left_layout) + " " + Start.buttons(activity, R.id.header_right_layout);
	}

	private static void click(ConduitFragAct activity, int side) throws InterruptedException {
		((ViewGroup) activity.findViewById(side)).getChildAt(0).performClick();
		Start.settle();
	}

	@Test
	public void startShowsTheHeaderAndTheFirstPageOverTheSharedWebView() throws Exception {
		ConduitFragAct activity = Start.launch();
		assertEquals("header: text \"Zalnovio\"\nheader buttons: left [list], right [refresh]\nweb view: "
				+ "https://example.com/\napp_content: https://example.com/news\nad: none\nfull screen ad: hidden",
				Start.screen(activity));
		TextView headerText = activity.findViewById(R.id.header_text);
		assertEquals(20f, headerText.getTextSize(), 0);
		assertEquals(0xFFFFFFFF, headerText.getCurrentTextColor());
		assertEquals(0xFF1A237E, ((ColorDrawable) ((View) headerText.getParent()).getBackground()).getColor());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.header_img).getVisibility());
		// The first back stack entry is the page added by the posted first-page selection.
		Object page = activity.getSupportFragmentManager().getBackStackEntryAt(0);
		Method transition = page.getClass().getMethod("getTransition");
		// setAccessible lets the call through even when the record's class is not public.
		transition.setAccessible(true);
		// An opening transition means the shipped navigation type is 2, 3 or 4, as
		// Utils.UI.setTransactionAnimByNav sets it.
		assertEquals(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, transition.invoke(page));
		new WebModuleController(AppData.getInstance().getPages().get(0), activity).selectPage(activity);
		Start.settle();
		// Selecting the page again still leaves a single entry, not two.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

		click(activity, R.id.header_left_layout);
		// The left list button takes the page off screen.
		assertEquals("none", Start.address(activity, R.id.app_content));
	}

	@Test
	public void imageHeaderAndRightToLeftButtons() throws Exception {
		File image = File.createTempFile("header", ".png");
		image.deleteOnExit();
		ImageIO.write(new BufferedImage(30, 12, BufferedImage.TYPE_INT_RGB), "png", image);
		// Navigation type 3, right to left, with a 30 by 12 image header.
		define("{type:1,content:'" + image.toURI() + "'}", 3, true, "{link:'https://example.com/a'}", 0);
		ConduitFragAct activity = Start.launch();
		ImageView headerImage = activity.findViewById(R.id.header_img);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.header_text).getVisibility());
		assertTrue(headerImage.getDrawable() != null && headerImage.getMinimumWidth() == 30
				&& headerImage.getMinimumHeight() == 12);

		// Right to left with type 3 shows refresh on the left and no list button.
		assertEquals("[refresh] []", buttons(activity));
		activity.getHeaderFrag().addHomeButton(null);
		assertEquals("[refresh] [grid]", buttons(activity));
		activity.getHeaderFrag().removeHomeButton();
		activity.getHeaderFrag().removeRefreshButton();
		// The definition is replaced before addHomeButton, which then adds nothing under
		// navigation type 1.
		define("{type:0}", 1, false, "", 0);
		activity.getHeaderFrag().addHomeButton(null);
		assertEquals("[] []", buttons(activity));

		File slowImage = new File(image.getPath() + ".fifo");
		slowImage.deleteOnExit();
		// A named pipe makes the header image load block until bytes are written, which happens
		// only after the activity is destroyed; mkfifo needs a POSIX system.
		new ProcessBuilder("mkfifo", slowImage.getPath()).start().waitFor();
		define("{type:1,content:'" + slowImage.toURI() + "'}", 4, false, "{link:'https://example.com/a'}", 0);
		try (RandomAccessFile pipe = new RandomAccessFile(slowImage, "rw")) {
			Robolectric.buildActivity(ConduitFragAct.class).setup().pause().stop().destroy();
			pipe.write(Files.readAllBytes(image.toPath()));
		}
		// The test passes if that late load ends without throwing.
		Start.settle();
	}

	@Test
	public void otherNavigationTypesHideTheSharedWebViewAndExternalTabsOpenInTheBrowser() throws Exception {
		// Navigation type 1 with two tabs and default tab 1, so the second link is shown.
		define("{type:0}", 1, false, "{link:'https://example.com/a'},{link:'https://example.com/b'}", 1);
		ConduitFragAct activity = Start.launch();
		assertEquals("https://example.com/b", Start.address(activity, R.id.app_content));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.app_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.webview_container).getVisibility());
		assertTrue(activity.getWebViewFrag().isHidden());
		// Pages are swapped rather than stacked, so the back stack stays empty.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

		// A tab marked openInExternalBrowser starts a VIEW intent and leaves app_content hidden.
		define("{type:0}", 4, false, "{link:'https://example.com/out',openInExternalBrowser:true}", 0);
		activity = Start.launch();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/out", browser.getAction() + " " + browser.getDataString());
		assertEquals(View.GONE, activity.findViewById(R.id.app_content).getVisibility());
	}

	@Test
	public void webModulePageLoadsLinksAndFollowsThePage() throws Exception {
		ConduitFragAct activity = Start.launch();
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.app_content);
		WebView webView = page.getView().findViewById(R.id.web_module_web_view);
		assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getBuiltInZoomControls());
		assertFalse(webView.getSettings().getDisplayZoomControls());
		// The right button is refresh and reloads the page once.
		click(activity, R.id.header_right_layout);
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A market address goes to another activity, while an https address loads in the same web
		// view.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
		assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());

		// Once the page finishes, the web view shows, the progress bar goes and the list button is
		// gone.
		client.onPageFinished(webView, "https://example.com/next");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, page.getView().findViewById(R.id.web_module_progress_bar).getVisibility());
		assertEquals("[] [refresh]", buttons(activity));
		shadowOf(webView).setCanGoBack(true);
		// With back history, the left button still pops the page, which pauses and destroys its
		// web view.
		client.onPageFinished(webView, "https://example.com/next");
		click(activity, R.id.header_left_layout);
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("[] []", buttons(activity));
		assertTrue(shadowOf(webView).wasOnPauseCalled() && shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void hidingThePageDropsTheRefreshButton() throws Exception {
		ConduitFragAct activity = Start.launch();
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.app_content);
		// Hiding the page fragment removes refresh but keeps list.
		activity.getSupportFragmentManager().beginTransaction().hide(page).commit();
		Start.settle();
		assertEquals("[list] []", buttons(activity));
	}
}
