/*
 * Runs the app's only screen: onCreate registers the activity with ConduitApp as the ad listener,
 * adds the header and the shared web view of the start address, then posts the first page's
 * selection so it runs after those fragments attach. onNewAd and showFullScreenAd put ads from the
 * Ads plug-in on screen; each loads its image asynchronously and changes views only when the load
 * completes. AppData must already hold a definition, which ConduitApp.onCreate loads before any
 * activity starts.
 */
package com.zalnovio.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zalnovio.app.cplugins.Ads;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.fragments.HeaderFragment;
import com.zalnovio.app.pages.webmodule.WebModuleController;
import com.zalnovio.app.pages.webmodule.WebModuleFragment;

import org.apache.cordova.api.CallbackContext;

/**
 * The app's one activity: the header, the shared web view of the start address with the pages
 * shown over it in app_content, and the ad views that the Ads plug-in fills.
 */
public class ConduitFragAct extends FragmentActivity implements Ads.AdsListener {

	private HeaderFragment mHeaderFrag;
	private WebModuleFragment mWebViewFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, since the ad views and the
		// fragment containers live in it.
		setContentView(R.layout.main);
		((ConduitApp) getApplication()).setAdsListener(this);

		// One listener serves both ad views, so a tap on either the text or the image reports the
		// same click to the Ads singleton.
		View.OnClickListener adClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Ads.getInstance().onAdClicked();
			}
		};
		findViewById(R.id.ad_text).setOnClickListener(adClickListener);
		findViewById(R.id.ad_image).setOnClickListener(adClickListener);

		final AppData appData = AppData.getInstance();
		mHeaderFrag = new HeaderFragment();
		mWebViewFrag = WebModuleFragment.createFragment(appData.getStartUrl());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.header_container, mHeaderFrag)
				.add(R.id.webview_container, mWebViewFrag)
				.commit();
		// The first page is selected once the shared web view shows, as a navigation would.
		findViewById(R.id.webview_container).post(new Runnable() {

			@Override
			public void run() {
				// Page 0 is the first of the definition's pages; an empty or absent list would
				// throw here.
				new WebModuleController(appData.getPages().get(0), ConduitFragAct.this)
						.selectPage(ConduitFragAct.this);
			}
		});
	}

	public HeaderFragment getHeaderFrag() {
		return mHeaderFrag;
	}

	public WebModuleFragment getWebViewFrag() {
		return mWebViewFrag;
	}

	/** Pops every page off the back stack, back to the shared web view. */
	public void onHomePageButtonPressed() {
		// The fragments added in onCreate were never put on the back stack, so they stay.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onNewAd(int adType, String content) {
		final TextView adText = (TextView) findViewById(R.id.ad_text);
		final ImageView adImage = (ImageView) findViewById(R.id.ad_image);
		// Both views are hidden first so that at most one ad shows; any type other than text or
		// image leaves none showing, as a displayType of 0 does.
		adText.setVisibility(View.GONE);
		adImage.setVisibility(View.GONE);
		if (adType == Ads.DISPLAY_TYPE_TEXT) {
			adText.setText(content);
			adText.setVisibility(View.VISIBLE);
		} else if (adType == Ads.DISPLAY_TYPE_IMG) {
			ImageLoader.getInstance().loadImage(this, content, new SimpleImageLoadingListener() {
				public void onLoadingComplete(Bitmap loadedImage) {
					adImage.setImageBitmap(loadedImage);
					adImage.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/** Shows the image over the whole app for duration milliseconds, then answers success. */
	public void showFullScreenAd(String imageUrl, final long duration, final CallbackContext callbackContext) {
		final ImageView fullScreenAd = (ImageView) findViewById(R.id.full_screen_ad);
		ImageLoader.getInstance().loadImage(this, imageUrl, new SimpleImageLoadingListener() {
			public void onLoadingComplete(Bitmap loadedImage) {
				fullScreenAd.setImageBitmap(loadedImage);
				fullScreenAd.setVisibility(View.VISIBLE);
				// The timer starts only once the image is shown: with a duration of 5000 it hides
				// the view and answers success 5000 ms after display.
				fullScreenAd.postDelayed(new Runnable() {

					@Override
					public void run() {
						fullScreenAd.setVisibility(View.GONE);
						callbackContext.success();
					}
				}, duration);
			}

			public void onLoadingFailed(FailReason failReason) {
				callbackContext.error(failReason.toString());
			}
		});
	}
}
