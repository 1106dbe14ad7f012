package com.zalnovio.app.data;

import org.json.JSONObject;

/**
 * An item of a page, built from its JSON.
 */
public abstract class ItemData
{
	/**
	 * Each subclass maps data to its own result for the given requestType.
	 */
	protected abstract Object parseData(JSONObject data, int requestType);
}
