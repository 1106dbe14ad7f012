package com.zalnovio.app;

import android.support.v4.app.FragmentTransaction;

import com.zalnovio.app.data.AppData;

public class Utils {

	public static class UI {

		/**
		 * Navigation types 2, 3 and 4 stack pages over the start page, so a page opens over it;
		 * other types swap pages, so a page fades in.
		 */
		public static void setTransactionAnimByNav(FragmentTransaction fragmentTransaction) {
			// The type is read on every transaction, so loading a new definition changes the
			// animation of the next page.
			int navType = AppData.getInstance().getNavigationType();
			if (navType == 2 || navType == 3 || navType == 4) {
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			}
		}
	}
}
