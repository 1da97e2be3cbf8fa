/*
 * Sends a request through the HTTP stack and maps each way it can go wrong onto the SDK's error
 * types: timeouts, failed connections, other I/O or runtime failures, and replies whose status is
 * outside 2xx.
 */
package com.pelronor.sipay.opensdk.net.toolbox;

import android.content.Context;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.NetworkResponse;
import com.pelronor.sipay.opensdk.net.NoConnectionError;
import com.pelronor.sipay.opensdk.net.Request;
import com.pelronor.sipay.opensdk.net.TimeoutError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** Runs a request on the HTTP stack and turns failures into the SDK's errors. */
public class BasicNetwork {
    private final HttpStack stack;
    private final Context context;

    public BasicNetwork(HttpStack stack, Context context) {
        this.stack = stack;
        this.context = context;
    }

    public NetworkResponse performRequest(Request request) throws ApiException {
        NetworkResponse response;
        try {
            response = stack.performRequest(request);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException | RuntimeException e) {
            throw new ApiException(e);
        }
        // Only 200 through 299 pass; a 304 or a 404 becomes an ApiException with the message "HTTP
        // 304" or "HTTP 404".
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new ApiException("HTTP " + response.statusCode);
        }
        return response;
    }
}
