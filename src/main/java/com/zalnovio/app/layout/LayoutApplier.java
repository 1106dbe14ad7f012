package com.zalnovio.app.layout;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovio.app.data.AppData;

/**
 * Paints views with the app definition's layout colours.
 */
public class LayoutApplier {

	private static final LayoutApplier instance = new LayoutApplier();

	public static LayoutApplier getInstance() {
		return instance;
	}

	/** Sets the background of the view and the text colour of every text view in it. */
	public void applyColors(View view) {
		AppData.AppLayout layout = AppData.getInstance().getAppLayout();
		// Color.parseColor reads "#RRGGBB", so "#102030" gives 0xFF102030.
		view.setBackgroundColor(Color.parseColor(layout.getBackgroundColor()));
		applyTextColor(view, Color.parseColor(layout.getTextColor()));
	}

	/**
	 * Walks child groups at every depth. Views that are neither a TextView nor a group keep their
	 * colours.
	 */
	private void applyTextColor(View view, int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTextColor(group.getChildAt(i), color);
			}
		}
	}
}
