/*
 * Posts a form request asking the version server for the app version and compares the reply with
 * the installed version name. The constructor wires both callbacks: a result goes to onVersion,
 * and a failure is only logged. Callers build the form with buildParams, pass it to setParams and
 * then call send, which queues the request on the shared RequestQueue.
 */
package com.pelronor.hybird.md.engine.http.toolbox;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;
import com.pelronor.sipay.opensdk.net.Request;
import com.pelronor.sipay.opensdk.net.RequestParams;
import com.pelronor.sipay.opensdk.net.RequestQueue;
import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.net.toolbox.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import log.ErrorLog;

/**
 * Asks the version server (MDConstants.VERSION_SERVER_URL) for the app's current version; a
 * version other than the installed one is offered in a dialog.
 */
public class VersionRequest extends SignedRequest {
    private final Activity activity;

    public VersionRequest(final Activity activity) {
        // The callbacks capture the constructor argument, because the activity field cannot be
        // read before the super call returns.
        super(Request.Method.POST, MDConstants.VERSION_SERVER_URL, new ResponseCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to String, so the reply must reach this callback as a String
                // body.
                onVersion(activity, (String) result);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(ApiException error) {
                ErrorLog.log("版本检查失败: " + error.getMessage());
            }
        });
        this.activity = activity;
    }

    /**
     * Fills the three form fields the server reads; a null id is sent as an empty value by
     * Request.getBody.
     */
    public RequestParams buildParams(String useruid, String appuid) {
        RequestParams params = new RequestParams();
        params.put("method_name", "get_app_version");
        params.put("useruid", useruid);
        params.put("appuid", appuid);
        return params;
    }

    public void send() {
        // Queueing is all send does; the reply arrives later through the callbacks given in the
        // constructor.
        RequestQueue.getInstance(activity).add(this);
    }

    /**
     * The reply is {"code":"0","version_name":...} or {"code":"1","message":...}.
     */
    private static void onVersion(Activity activity, String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // optString gives "" for a missing field, so a success reply without version_name
            // shows no dialog.
            String versionName = reply.optString("version_name");
            if (!"0".equals(reply.optString("code"))) {
                ErrorLog.log("版本检查失败: " + reply.optString("message"));
            } else if (!versionName.isEmpty() && !versionName.equals(MDNativeUtils.getAppVersionName(activity)) && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle("版本更新")
                        .setMessage("发现新版本 " + versionName)
                        .setPositiveButton("确定", null)
                        .show();
            }
        } catch (JSONException e) {
            // A body that is not JSON is logged whole.
            ErrorLog.log("版本检查失败: " + json);
        }
    }
}
