/*
 * Maps a network exception to an ErrorInfo code and message, chosen by the exception's runtime
 * type.
 */
package com.pelronor.sipay.opensdk.util;

import com.pelronor.sipay.opensdk.model.ErrorInfo;
import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.NoConnectionError;
import com.pelronor.sipay.opensdk.net.TimeoutError;

public class ErrorResultFactory {
	public static final String KEY_CODE = "code";
	public static final String KEY_MESSAGE = "message";
	
	public static ErrorInfo fromError(ApiException error) {
            // The server-error values are the default, so any other ApiException subclass, and
            // also a null argument (instanceof is false for null), yields code 203.
            String code = "203";
            String msg = "服务器出错";
            if(error instanceof NoConnectionError) {
                code = "201";
                msg = "无网络连接";
            }
            else if(error instanceof TimeoutError) {
                code = "202";
                msg = "网络连接超时";
            }
            return new ErrorInfo(code, msg);
	}
}
