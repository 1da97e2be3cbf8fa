package com.pelronor.sipay.opensdk.net.toolbox;

/** Where the payment server is: a host or a test may point it elsewhere. */
public class UrlConfig {
    public static String URL_TEMPLATE = "http://127.0.0.1:8080/";
}
