package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for Cordova 2.x's CordovaWebView, which no registry serves: a plain WebView that can
 * be inflated from a layout and that pauses or destroys itself when its host hands on its
 * lifecycle.
 */
public class CordovaWebView extends WebView {

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Notifies neither plug-ins nor page.
	 */
	public void handlePause(boolean keepRunning) {
		onPause();
		if (!keepRunning) {
			pauseTimers();
		}
	}

	public void handleDestroy() {
		destroy();
	}
}
