package com.zalnovio.app.data;

/**
 * A page of the app definition; Gson fills the subclass that the page's type needs.
 */
public abstract class BasePageData
{
	/**
	 * Index of the tab shown first, so 1 selects the second tab. It is 0 when the JSON leaves it
	 * out.
	 */
	private int defaultTabIndex;

	public int getDefaultTabIndex()
	{
		return defaultTabIndex;
	}
}
