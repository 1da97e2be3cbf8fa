/*
 * Handles the client-token response: on code "0" it stores client_token on the fragment before
 * calling fetchChannelInfo, so the token is already set when that call begins; any other code
 * shows the server message in a dialog and nothing further is called.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;

import org.json.JSONObject;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

class ClientTokenCallback implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;
    private final Context context;

    ClientTokenCallback(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void onResult(Object result) {
        this.handleResponse((String) result);
    }

    public void handleResponse(String response) {
        JSONObject tokenInfo = JsonUtil.parseObject(response);
        String code = tokenInfo.optString("code");
        if (code.equals("0")) {
            this.fragment.clientToken = tokenInfo.optString("client_token");
            this.fragment.fetchChannelInfo(this.context);
        } else {
            this.fragment.showDialog(code, tokenInfo.optString("message"));
        }

    }

}
