/*
 * Holds the app definition that Gson maps from JSON: load replaces the single static instance, and
 * getInstance returns it, null until the first load. Field names are the JSON keys; missing keys
 * leave 0, false or null.
 */
package com.zalnovio.app.data;

import com.google.gson.Gson;
import com.zalnovio.app.pages.webmodule.WebModulePageData;

import java.io.Reader;
import java.util.List;

/**
 * The app definition: navigation type, header, layout, start address and pages, mapped by Gson
 * from its JSON.
 */
public class AppData {

	/**
	 * Every load replaces it, so later readers see the newest definition; AppTest relies on this
	 * to redefine the app between launches.
	 */
	private static AppData instance;

	private int navigationType;
	private String startUrl;
	private Header header;
	private AppLayout appLayout;
	/**
	 * ConduitFragAct selects the first entry at start.
	 */
	private List<WebModulePageData> pages;

	public static class Header {
		private int type;
		private String content;

		/** 0 for a text header, 1 for an image header. */
		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}
	}

	public static class AppLayout {
		private Meta meta;
		private String backgroundColor;
		private String textColor;

		public Meta getMeta() {
			return meta;
		}

		public String getBackgroundColor() {
			return backgroundColor;
		}

		public String getTextColor() {
			return textColor;
		}
	}

	public static class Meta {
		private boolean rtl;

		public boolean isRtl() {
			return rtl;
		}
	}

	public static void load(Reader json) {
		instance = new Gson().fromJson(json, AppData.class);
	}

	public static AppData getInstance() {
		return instance;
	}

	public int getNavigationType() {
		return navigationType;
	}

	public String getStartUrl() {
		return startUrl;
	}

	public Header getHeader() {
		return header;
	}

	public AppLayout getAppLayout() {
		return appLayout;
	}

	public List<WebModulePageData> getPages() {
		return pages;
	}
}
