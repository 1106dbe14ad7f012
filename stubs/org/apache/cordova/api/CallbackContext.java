package org.apache.cordova.api;

/**
 * Stand-in for Cordova 2.x's CallbackContext: the host that made the call delivers the results
 * to its page.
 */
public abstract class CallbackContext {

	/**
	 * Never marks itself finished.
	 */
	public abstract void sendPluginResult(PluginResult pluginResult);

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
