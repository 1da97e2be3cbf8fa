package com.pelronor.sipay.opensdk.net;

/** A request that failed: a server error, a bad status or an unreadable reply. */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
