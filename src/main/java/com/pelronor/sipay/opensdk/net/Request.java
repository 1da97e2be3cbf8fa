/*
 * Base class for requests. It stores the method, URL, form fields and error callback, and turns
 * the fields into a form-encoded body. Parsing the raw reply and delivering the result are left to
 * subclasses. The single-argument constructor defaults to POST and leaves the URL null, to be set
 * later through setRequestUrl.
 */
package com.pelronor.sipay.opensdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** A request the RequestQueue runs: its url, method, form fields and callbacks. */
public abstract class Request {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private String url;
    private final ErrorCallback errorCallback;
    private RequestParams params;

    public Request(int method, String url, ErrorCallback errorCallback) {
        this.method = method;
        this.url = url;
        this.errorCallback = errorCallback;
    }

    public Request(ErrorCallback errorCallback) {
        this(Method.POST, null, errorCallback);
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }

    public String getRequestUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public RequestParams getRequestParams() {
        return params;
    }

    /**
     * Returns a new empty map on each call.
     */
    public Map getHeaders() {
        return new HashMap();
    }

    protected Map getParams() {
        // Null when no params were set, which makes getBody return null as well.
        return params != null ? params.toMap() : null;
    }

    /** getParams() as an application/x-www-form-urlencoded UTF-8 body, or null without fields. */
    public byte[] getBody() throws UnsupportedEncodingException {
        Map<String, String> fields = getParams();
        if (fields == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Fields are joined in the map's own iteration order. Example: method_name=get_app_version
        // followed by useruid "a b" gives "method_name=get_app_version&useruid=a+b", since
        // URLEncoder turns a space into '+'.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value becomes an empty value, as in "useruid=", rather than the text null.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
              .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }

    void deliverError(ApiException error) {
        // Without an error callback a failure is dropped silently.
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }

    protected abstract NetResponse parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(Object response);
}
