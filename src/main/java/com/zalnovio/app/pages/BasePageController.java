package com.zalnovio.app.pages;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalnovio.app.data.BasePageData;

/**
 * Shows a page of the app definition in the activity, one tab at a time.
 */
public abstract class BasePageController
{
	protected BasePageData mPageData;
	protected int mSelectedTab;

	public BasePageController(BasePageData pageData, Context context)
	{
		mPageData = pageData;
	}

	/** Renders the page's default tab. */
	public void selectPage(FragmentActivity activity)
	{
		// The tab comes from the page data: defaultTabIndex 1 renders the second tab.
		renderUI(activity, mPageData.getDefaultTabIndex());
	}

	protected abstract void renderUI(FragmentActivity activity, int tabIndex);

	protected void clearBackStack(FragmentActivity activity)
	{
		// Pops every back stack entry, leaving only the fragments added without one.
		activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
