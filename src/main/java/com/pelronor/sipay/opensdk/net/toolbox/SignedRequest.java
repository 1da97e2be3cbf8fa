/*
 * Builds a request whose URL comes from a template and whose parameters carry an MD5 signature,
 * then turns the raw response bytes into a JSON string for the ResponseCallback. The context
 * constructor signs the parameters at construction time, so parameters added afterwards are not
 * covered by the digest. parseNetworkResponse decodes the body, and deliverResponse casts the
 * result to String and passes it to the listener.
 */
package com.pelronor.sipay.opensdk.net.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.pelronor.sipay.opensdk.net.ErrorCallback;
import com.pelronor.sipay.opensdk.net.NetResponse;
import com.pelronor.sipay.opensdk.net.NetworkResponse;
import com.pelronor.sipay.opensdk.net.Request;
import com.pelronor.sipay.opensdk.net.RequestParams;
import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.AppInfoUtils;
import com.pelronor.sipay.opensdk.util.Constants;
import com.pelronor.sipay.opensdk.util.Logger;
import com.pelronor.sipay.opensdk.util.MapUtils;
import com.pelronor.sipay.opensdk.util.Md5Utils;

import java.util.Map;

public class SignedRequest extends Request
{
    private final ResponseCallback listener;
    private Context context;
    /**
     * Holds the path as passed in, not the templated URL given to setRequestUrl; the
     * method-and-url constructor never sets it, so getUrl returns null there.
     */
    private String url;
    
    public SignedRequest(int method, String url, ResponseCallback listener, ErrorCallback errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }
    
    public SignedRequest(Context context, String url, RequestParams reqParam, ResponseCallback listener, ErrorCallback errorListener) {
    	super(errorListener);
    	this.context = context;
		this.url = url;
    	this.setRequestUrl(buildUrl(url));
    	if(reqParam != null) {
            reqParam.putAll("version", Constants.VERSION);
    		reqParam.putAll("request_platform", "Android");
    		reqParam.putAll("application_id", AppInfoUtils.getAppInfo(context));
            // The configured sign value is added before hashing so it becomes part of the digested
            // text; the digest is then stored under the same key.
            reqParam.putAll("sign", Constants.sign);
    		String queryString = MapUtils.buildQueryString(reqParam.toMap());
    		// the signed text is the query string without its trailing character
    		queryString = queryString.length() > 0
    			? queryString.substring(0, queryString.length() - 1) : queryString;
    		String md5 = Md5Utils.md5(queryString, Constants.ENCODING);
    		reqParam.putAll("sign", md5);
    	}
    	this.setParams(reqParam);
		this.listener = listener;
    }
    
    public SignedRequest(String url, ResponseCallback listener, ErrorCallback errorListener) {
        this(0, url, listener, errorListener);
    }
    
    /**
     * String.replace swaps every "?" in the template for the path; a null or empty path leaves the
     * template unchanged.
     */
    private String buildUrl(String url) {
		String result = UrlConfig.URL_TEMPLATE;
		if(!TextUtils.isEmpty(url))
			result = result.replace("?", url);
		return result;
	}

	public String getUrl() {
		return url;
	}

    @Override
    protected NetResponse parseNetworkResponse(NetworkResponse response) {
        String json;
		try {
			json = new String(response.data, "utf-8");
		} catch (Exception e) {
			// Undecodable bytes are replaced by an error JSON with code -1, so the callback still
			// receives a JSON string instead of an exception.
			json = "{\"code\":\"-1\",\"message\":\"数据解析错处\"}";
		}
        Logger.logVerbose(json);
        return NetResponse.success(json, ResponseHeaders.fromResponse(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverJson((String)response);
    }
    
    protected void deliverJson(String json) {
        listener.onResult(json);
    }

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Map getHeaders() {
		return getRequestParams() != null && getRequestParams().getHeaders() != null
			? getRequestParams().getHeaders() : super.getHeaders();
	}
}
