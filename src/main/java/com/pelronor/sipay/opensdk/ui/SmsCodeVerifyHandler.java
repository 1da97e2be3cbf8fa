/*
 * Handles the SMS code verification response: on code "0" it goes on to submitPay with the stored
 * context and leaves the progress dialog up; on any other code it hides the dialog and toasts the
 * server's message.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

import org.json.JSONObject;

class SmsCodeVerifyHandler implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;
    /**
     * Captured at construction and handed to submitPay on success.
     */
    private final Context context;

    SmsCodeVerifyHandler(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResult(Object response) {
        handleVerifyResponse((String) response);
    }

    public void handleVerifyResponse(String response) {
        JSONObject data = JsonUtil.parseObject(response);
        if (data.optString("code").equals("0")) {
            fragment.submitPay(context);
        } else {
            fragment.progressDialog.dismiss();
            fragment.showToast(data.optString("message"));
        }
    }
}
