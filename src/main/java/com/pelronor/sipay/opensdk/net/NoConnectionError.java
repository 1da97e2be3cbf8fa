package com.pelronor.sipay.opensdk.net;

/** The server could not be reached. */
public class NoConnectionError extends ApiException {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
