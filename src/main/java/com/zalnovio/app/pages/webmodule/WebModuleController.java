/*
 * Shows a web-module page in one of two ways, chosen by the flag on its default tab: the tab's
 * link goes to an external app through an ACTION_VIEW intent, or the base controller's page
 * selection runs. renderUI builds the in-app view: it records the chosen tab and puts a
 * WebModuleFragment for that tab's link into the app_content container.
 */
package com.zalnovio.app.pages.webmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.data.BasePageData;
import com.zalnovio.app.pages.BasePageController;

public class WebModuleController extends BasePageController
{
	public WebModuleController(BasePageData pageData, Context context)
	{
		super(pageData, context);
	}
	
	@Override
	public void selectPage(FragmentActivity activity)
	{
	    // Only the default tab decides whether the whole page leaves the app, and the cast
	    // requires mPageData to be a WebModulePageData.
	    WebModulePageData.WebModuleTab tab = ((WebModulePageData)mPageData).getTab(mPageData.getDefaultTabIndex());
	    if(tab.getOpenInExternalBrowser())
        {
	        Intent nativeBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tab.getLink()));
            activity.startActivity(nativeBrowserIntent);
        }
	    else
	    {
	        super.selectPage(activity);
	    }
	}
	@Override
	protected void renderUI(FragmentActivity activity, int tabIndex)
	{
		// The back stack is cleared before the new transaction starts, so earlier pages are
		// dropped before this one is shown.
		clearBackStack(activity);

		mSelectedTab = tabIndex;
		ConduitFragAct conduitFragAct = (ConduitFragAct) activity;
		
		FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();
		WebModulePageData.WebModuleTab tab = ((WebModulePageData)mPageData).getTab(tabIndex);
		Fragment pageFragment = WebModuleFragment.createFragment(tab.getLink());
		if (pageFragment != null)
		{
			activity.findViewById(R.id.app_content).setVisibility(View.VISIBLE);
			Utils.UI.setTransactionAnimByNav(fragmentTransaction);
			int navType = AppData.getInstance().getNavigationType();
			// For navigation types 2, 3 and 4 the transaction goes on the back stack. For any
			// other type, a visible shared web view fragment and its container are hidden instead.
			if (navType == 3
					|| navType == 2
					|| navType == 4)
			{
				fragmentTransaction.addToBackStack(null);
			}
			else if (conduitFragAct.getWebViewFrag().isVisible())
			{
				fragmentTransaction.hide(conduitFragAct.getWebViewFrag());
				activity.findViewById(R.id.webview_container).setVisibility(View.GONE);
			}
			fragmentTransaction.replace(R.id.app_content,
					pageFragment);
			fragmentTransaction.commit();
		}	
	}
}
