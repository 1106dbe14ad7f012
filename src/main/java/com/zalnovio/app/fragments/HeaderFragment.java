/*
 * Builds the app's header bar from AppData, showing either a text label or a downloaded image, and
 * then applies the layout colors. It also places optional refresh and home buttons in the two side
 * containers, and the sides swap when the layout is right-to-left. The refresh button goes in the
 * right container and the home button in the left one, reversed for right-to-left. The AQuery
 * created in onCreateView is used by every add and remove method, so those need the view to exist
 * first.
 */
package com.zalnovio.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class HeaderFragment extends Fragment {
	
	private static final float HEADER_TEXT_SIZE = 20;
	
	private AQuery aq;
	
	/**
	 * Null while no refresh button is shown; addRefreshButton removes any existing one, so at most
	 * one is present.
	 */
	private AQuery mRefreshButton = null;
	private AQuery mHomeButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.header, container, false);
		
		aq = new AQuery(getActivity(), view);
		
		AQuery headerLabel = aq.find(R.id.header_text);
		AQuery headerImage = aq.find(R.id.header_img);

		AppData.Header headerData = AppData.getInstance().getHeader();
		
		final ImageView headerIv = headerImage.getImageView();
		// Types other than 0 and 1 leave both views with the visibility they were inflated with.
		switch (headerData.getType()) {
		case 0: // text header
			headerImage.invisible();
			headerLabel.visible().text(headerData.getContent()).textSize(
					HEADER_TEXT_SIZE);
			break;
		case 1: // image header
			headerLabel.invisible();
			headerImage.visible();
			ImageLoader.getInstance().loadImage(getActivity(), headerData.getContent(), new SimpleImageLoadingListener() {
				public void onLoadingComplete(Bitmap loadedImage) {
					// The bitmap's pixel size is treated as dp and scaled to pixels; a
					// 100-pixel-tall bitmap on a display density of 2.0 gives a minimum height of
					// 200 pixels.
					headerIv.setMinimumHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, loadedImage.getHeight(),
							headerIv.getResources().getDisplayMetrics()));
					headerIv.setMinimumWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, loadedImage.getWidth(),
							headerIv.getResources().getDisplayMetrics()));
					headerIv.setImageBitmap(loadedImage);
				}
			}); 
			break;
		default:
			break;
		}
		
		LayoutApplier.getInstance().applyColors(view);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only navigation type 4 gets a home button on its own; for the other types it is up to
		// callers.
		if (AppData.getInstance().getNavigationType() == 4) {
			addHomeButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ConduitFragAct) getActivity()).onHomePageButtonPressed();
				}
			});
		}
	}
	
	public void addRefreshButton(View.OnClickListener onClickListener) {
		if (mRefreshButton != null) {
			removeRefreshButton();
		}
		// Right-to-left picks the left container, so refresh always sits on the side opposite the
		// home button.
		boolean isRtl =  AppData.getInstance().getAppLayout().getMeta().isRtl();
		int id = isRtl ? R.id.header_left_layout : R.id.header_right_layout;
		LinearLayout buttonsContainer = (LinearLayout) aq.find(id).getView();
		mRefreshButton = new AQuery(new ImageView(getActivity()));
		
		mRefreshButton.image(R.drawable.refresh).clicked(onClickListener);
		buttonsContainer.addView(mRefreshButton.getView());
	}
	
	/**
	 * The container is found again from the current RTL flag, which must match the flag used when
	 * the button was added.
	 */
	public void removeRefreshButton() {
		if (mRefreshButton != null) {
			boolean isRtl =  AppData.getInstance().getAppLayout().getMeta().isRtl();
			int id = isRtl ? R.id.header_left_layout : R.id.header_right_layout;
			LinearLayout buttonsContainer = (LinearLayout) aq.find(id).getView();
			buttonsContainer.removeView(mRefreshButton.getView());
			mRefreshButton = null;
		}
	}

	public void addHomeButton(View.OnClickListener onClickListener) {
		int type  = AppData.getInstance().getNavigationType();
		// Other navigation types add nothing. Type 3 shows the grid icon, while types 2 and 4 show
		// the list icon.
		if (type == 3 || type == 2 || type == 4) {
			boolean isRtl =  AppData.getInstance().getAppLayout().getMeta().isRtl();
			int id = isRtl ? R.id.header_right_layout : R.id.header_left_layout;
			LinearLayout buttonsContainer = (LinearLayout) aq.find(id).getView();
			mHomeButton = new AQuery(new ImageView(getActivity()));
			
			int image = type == 3 ? R.drawable.grid : R.drawable.list;
			mHomeButton.image(image).clicked(onClickListener);
			buttonsContainer.addView(mHomeButton.getView());
		}
	}
	
	public void removeHomeButton() {
		if (mHomeButton != null) {
			boolean isRtl =  AppData.getInstance().getAppLayout().getMeta().isRtl();
			int id = isRtl ? R.id.header_right_layout : R.id.header_left_layout;
			LinearLayout buttonsContainer = (LinearLayout) aq.find(id).getView();
			buttonsContainer.removeView(mHomeButton.getView());
			mHomeButton = null;
		}
	}

}
