package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.InputStream;
import java.net.URL;

/**
 * Replacement for Universal Image Loader's early API as the app calls it, which no served version
 * has: opens the address (file:, http:, https:), decodes the Bitmap on a thread of its own and
 * answers the listener on the main thread.
 */
public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Starts a new thread for every call; the library queues loads on a thread pool.
	 */
	public void loadImage(Context context, final String uri, final SimpleImageLoadingListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				String failure = null;
				try {
					try (InputStream in = new URL(uri).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}
					if (bitmap == null) {
						failure = "DECODING_ERROR: " + uri;
					}
				} catch (Exception e) {
					failure = "IO_ERROR: " + e;
				}
				final Bitmap loadedImage = bitmap;
				final String failMessage = failure;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (failMessage == null) {
							listener.onLoadingComplete(loadedImage);
						} else {
							listener.onLoadingFailed(new FailReason(failMessage));
						}
					}
				});
			}
		}, "ImageLoader").start();
	}
}
