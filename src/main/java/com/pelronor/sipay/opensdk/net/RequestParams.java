package com.pelronor.sipay.opensdk.net;

import com.pelronor.sipay.opensdk.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

/** Form fields of a request (kept sorted by key) and its extra headers. */
public class RequestParams {
    private final Map params = MapUtils.newSortedMap();
    private final Map<String, String> headers = new HashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putAll(String key, String value) {
        params.put(key, value);
    }

    public Map toMap() {
        return params;
    }

    public Map getHeaders() {
        return headers;
    }
}
