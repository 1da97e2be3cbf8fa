package com.pelronor.sipay.opensdk.net.toolbox;

import com.pelronor.sipay.opensdk.net.NetworkResponse;
import com.pelronor.sipay.opensdk.net.Request;

import java.io.IOException;

/** The HTTP stack a BasicNetwork runs requests on. */
public interface HttpStack {
    NetworkResponse performRequest(Request request) throws IOException;
}
