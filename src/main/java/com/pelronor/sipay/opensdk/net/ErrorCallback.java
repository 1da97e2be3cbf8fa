package com.pelronor.sipay.opensdk.net;

/** Receives a request's failure on the main thread. */
public interface ErrorCallback {
    void onError(ApiException error);
}
