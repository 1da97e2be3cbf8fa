/*
 * Holds one constant tag string for log output.
 */
package com.pelronor.sipay.opensdk.net;

public class LogTags {
    public static final String TAG = "SiPaySDK";
}
