/*
 * Exposes a reply's headers; fromResponse wraps the response's own header map rather than a copy,
 * so changes to either show in both.
 */
package com.pelronor.sipay.opensdk.net.toolbox;

import com.pelronor.sipay.opensdk.net.NetworkResponse;

import java.util.Map;

/** The headers of a reply. */
public class ResponseHeaders {
    public final Map<String, String> headers;

    private ResponseHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public static ResponseHeaders fromResponse(NetworkResponse response) {
        return new ResponseHeaders(response.headers);
    }
}
