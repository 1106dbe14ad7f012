package org.apache.cordova.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for Cordova 2.x's CordovaInterface: what a plug-in may ask of the page that hosts it.
 */
public interface CordovaInterface {

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	@Deprecated
	Context getContext();

	@Deprecated
	void cancelLoadUrl();

	ExecutorService getThreadPool();

	Object onMessage(String id, Object data);
}
