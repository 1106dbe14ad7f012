package com.zalnovio.app.gcm;

/**
 * Receives what GCMIntentService gets from the push service.
 */
public interface GCMListener {

	public void registerSuccess(String regId);

	public void registerFail();

	/**
	 * message and id come from the "msg" and "id" extras; either may be null.
	 */
	public void handleNotif(String message, String id);

	public void unregisterSuccess();

	public void unregisterFail();
}
