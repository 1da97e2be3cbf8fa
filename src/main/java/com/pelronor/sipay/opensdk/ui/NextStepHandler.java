/*
 * Handles the next-step response: hides the progress dialog, then either opens the result screen
 * or toasts the server's message.
 */
package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

import org.json.JSONObject;

class NextStepHandler implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;

    NextStepHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object response) {
        // The network layer must deliver the body as a String, or this cast throws.
        handleNextStepResponse((String) response);
    }

    public void handleNextStepResponse(String response) {
        fragment.progressDialog.dismiss();

        JSONObject res = JsonUtil.parseObject(response);
        // Success is the exact string "0"; any other code, such as "1", takes the toast branch.
        if (res.optString("code").equals("0")) {
            fragment.navigateToResult();
        } else {
            fragment.showToast(res.optString("message"));
        }
    }
}
