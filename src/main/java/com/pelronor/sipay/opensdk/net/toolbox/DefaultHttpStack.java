/*
 * Performs one HTTP exchange per call over HttpURLConnection. It sets timeouts, the user agent and
 * the request's headers, and for a POST with a body it writes that body as a form. It then reads
 * the whole reply into memory along with its status and the first value of each header. Statuses
 * of 400 and above still come back as a response, which leaves BasicNetwork to reject them, and
 * the connection is disconnected even when a step throws.
 */
package com.pelronor.sipay.opensdk.net.toolbox;

import com.pelronor.sipay.opensdk.net.NetworkResponse;
import com.pelronor.sipay.opensdk.net.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** HTTP stack on HttpURLConnection: a POST sends the request's fields as a form. */
public class DefaultHttpStack implements HttpStack {
    /**
     * Timeouts that expire surface as SocketTimeoutException, which BasicNetwork turns into
     * TimeoutError.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private final String userAgent;
    private final SSLSocketFactory sslSocketFactory;

    public DefaultHttpStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        this.userAgent = userAgent;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public NetworkResponse performRequest(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            // The custom socket factory applies only to HTTPS connections; plain HTTP URLs ignore
            // it.
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            Map<String, String> headers = request.getHeaders();
            // Set after the User-Agent, so a request header with that name replaces the default,
            // since setRequestProperty overwrites earlier values.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A POST whose body is null sends no body and keeps the connection's default method,
            // GET.
            byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Set after the request's own headers, so it wins over any Content-Type they
                // carry.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // getInputStream throws for error statuses, so their body is read from the error
            // stream instead; that stream may be null, which gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            Map<String, String> replyHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line; a header with several values keeps only its
                // first.
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    replyHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data.toByteArray(), replyHeaders);
        } finally {
            connection.disconnect();
        }
    }
}
