/*
 * Pairs a parsed result with its headers. The private constructor leaves success as the only way
 * to build one, so every instance stands for a successful parse.
 */
package com.pelronor.sipay.opensdk.net;

import com.pelronor.sipay.opensdk.net.toolbox.ResponseHeaders;

/** A parsed reply, handed to the request's deliverResponse. */
public class NetResponse {
    public final Object result;
    public final ResponseHeaders headers;

    private NetResponse(Object result, ResponseHeaders headers) {
        this.result = result;
        this.headers = headers;
    }

    public static NetResponse success(Object result, ResponseHeaders headers) {
        return new NetResponse(result, headers);
    }
}
