package com.pelronor.sipay.opensdk.net;

/** Receives a request's parsed reply on the main thread. */
public interface ResponseCallback {
    void onResult(Object result);
}
