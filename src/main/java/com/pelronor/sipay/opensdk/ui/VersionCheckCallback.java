/*
 * Handles the version-check response that leads to login. On code "0" with version_available true
 * it stores the keys field in the static Constants.sign, and when application_type equals the
 * compared value it marks the payment as in progress and calls optLogin. An unavailable version or
 * a different application type ends without any message; a code other than "0" shows the server
 * message in a dialog.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;

import org.json.JSONObject;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.Constants;
import com.pelronor.sipay.opensdk.util.JsonUtil;

class VersionCheckCallback implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;
    private final Context context;

    VersionCheckCallback(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void onResult(Object result) {
        this.handleResponse((String) result);
    }

    public void handleResponse(String response) {
        JSONObject versionInfo = JsonUtil.parseObject(response);
        String code = versionInfo.optString("code");
        if (code.equals("0")) {
            boolean isAvailable = versionInfo.optBoolean("version_available");
            if (isAvailable) {
                // Constants.sign is static, so this value is shared by all later code in the
                // process until something overwrites it.
                Constants.sign = versionInfo.optString("keys");
                String appType = versionInfo.optString("application_type");
                if (appType.equals("")) {
                    // payInProgress is set before optLogin, so it is already true when login
                    // begins.
                    this.fragment.payInProgress = true;
                    this.fragment.optLogin(this.context);
                }
            }
        } else {
            this.fragment.showDialog(code, versionInfo.optString("message"));
        }

    }

}
