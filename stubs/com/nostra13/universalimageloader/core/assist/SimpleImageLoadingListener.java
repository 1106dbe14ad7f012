package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;

/**
 * Replacement for Universal Image Loader's early listener: callers override the answers they
 * want; the others do nothing.
 */
public class SimpleImageLoadingListener {

	public void onLoadingComplete(Bitmap loadedImage) {
	}

	public void onLoadingFailed(FailReason failReason) {
	}
}
