/*
 * Applies the order-details response to MedicalInsurancePayFragment. The mobile hint is shown
 * whatever the code is. On code "0" the order total, the insurance-covered amount and the user's
 * real name go into the fragment, the amounts are refreshed and the loading view is removed;
 * otherwise the server message appears in a dialog and the loading view stays.
 */
package com.pelronor.sipay.opensdk.ui;

import org.json.JSONObject;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

class OrderInfoCallback implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;

    OrderInfoCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(Object result) {
        this.handleResponse((String) result);
    }

    public void handleResponse(String response) {
        JSONObject orderInfo = JsonUtil.parseObject(response);
        String code = orderInfo.optString("code");
        String phoneHint = orderInfo.optString("mobile");
        this.fragment.showPhoneHint(phoneHint);
        if (code.equals("0")) {
            // Both amounts default to 0 when missing and are set before refreshAmounts runs.
            this.fragment.totalAmount = orderInfo.optInt("order_money");
            this.fragment.fundAmount = orderInfo.optInt("medical_insurance_money");
            this.fragment.nameValue.setText(orderInfo.optString("user_real_name"));
            this.fragment.refreshAmounts();
            this.fragment.removeLoading();
        } else {
            this.fragment.showDialog(code, orderInfo.optString("message"));
        }

    }

}
