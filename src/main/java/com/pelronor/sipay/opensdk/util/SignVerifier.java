/*
 * Checks a response's MD5 signature by rebuilding the signed text from all the other JSON fields
 * plus the configured sign value.
 */
package com.pelronor.sipay.opensdk.util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SignVerifier {
	private static Map toMap(JSONObject json) {
		Map m = MapUtils.newSortedMap();
		Iterator iter = json.keys();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			Object val = json.opt(key);
			// Every value is turned into a string, so nested objects and JSON null enter the text
			// in their toString form.
			m.put(key, val.toString());
		}
		
		return m;
	}
	
	public static boolean verifySign(String rawData) {
		JSONObject json = JsonUtil.parseObject(rawData);
		String sign = json.optString("sign");
		json.remove("sign");
		String text = MapUtils.buildQueryString(toMap(json));
		text += "sign=" + Constants.sign;
		String md5 = Md5Utils.md5(text, Constants.ENCODING);
		return md5.equals(sign);
	}
}
