/*
 * Holds a web-module page's tabs, read from a meta object whose items list supplies one
 * WebModuleTab per tab index. Each tab carries a link, a type and an open-in-external-browser
 * flag, and builds itself from JSON with Gson, matching fields by name.
 */
package com.zalnovio.app.pages.webmodule;

import com.zalnovio.app.data.BasePageData;
import com.zalnovio.app.data.ItemData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class WebModulePageData extends BasePageData
{
	public static final String TYPE_MENU_LINK = "menulink"; 
	private Meta meta;
	
	private static class Meta
	{
		private List<WebModuleTab> items;

	}
	public static class WebModuleTab extends ItemData
	{
		private String link;
		private String type;
		private boolean openInExternalBrowser;
		public String getLink()
		{
			return link;
		}
		public String getType()
		{
			return type;
		}
		public boolean getOpenInExternalBrowser()
		{
		    return openInExternalBrowser;
		}
	
		@Override
		protected Object parseData(JSONObject data, int requestType)
		{
			Gson gson = new Gson();
			return gson.fromJson(data.toString(), WebModuleTab.class);
		} 
	}
	public WebModuleTab getTab(int tabIndex)
	{
		// There is no bounds check, so an index outside items throws IndexOutOfBoundsException.
		return meta.items.get(tabIndex);
	}

		
}
