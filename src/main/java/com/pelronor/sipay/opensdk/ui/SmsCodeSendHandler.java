/*
 * Handles the response to the SMS code request: hides the progress dialog, then shows one fixed
 * toast when the code is "0" and a different fixed toast for any other code.
 */
package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

import org.json.JSONObject;

class SmsCodeSendHandler implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;

    SmsCodeSendHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object response) {
        handleSendCodeResponse((String) response);
    }

    public void handleSendCodeResponse(String response) {
        // Dismissed before parsing, so the dialog closes whichever branch runs.
        fragment.progressDialog.dismiss();
        JSONObject data = JsonUtil.parseObject(response);
        if (data.optString("code").equals("0")) {
            fragment.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
        } else {
            fragment.showToast("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u51fa\u9519");
        }
    }
}
