package com.pelronor.hybird.md.engine.webview;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls JavaScript functions of a page.
 */
public class JsBridge {

    /**
     * Runs function(args...) in the page, each argument passed as a JavaScript string.
     */
    public static void callFunction(WebView webView, String function, String[] args) {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        webView.evaluateJavascript(js.append(')').toString(), null);
    }
}
