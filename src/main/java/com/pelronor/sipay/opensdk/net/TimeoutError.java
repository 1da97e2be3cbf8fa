package com.pelronor.sipay.opensdk.net;

/** The connection or the reply timed out. */
public class TimeoutError extends ApiException {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
