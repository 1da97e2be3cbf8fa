package com.pelronor.sipay.opensdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/** The JSON object in text, or an empty one when text is null or not a JSON object. */
	public static JSONObject parseObject(String text) {
		if (text != null) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				Logger.logError(e.toString());
			}
		}
		return new JSONObject();
	}
}
