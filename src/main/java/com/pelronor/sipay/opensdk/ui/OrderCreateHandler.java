/*
 * Handles the order-creation response: hides the progress dialog, then on code "0" records the
 * trade number and passes a channel id with the full response to the fragment, otherwise toasts
 * the server's message.
 */
package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ResponseCallback;
import com.pelronor.sipay.opensdk.util.JsonUtil;

import org.json.JSONObject;

class OrderCreateHandler implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;

    OrderCreateHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object response) {
        handleOrderResponse((String) response);
    }

    public void handleOrderResponse(String response) {
        fragment.progressDialog.dismiss();

        JSONObject res = JsonUtil.parseObject(response);
        if (res.optString("code").equals("0")) {
            // Set before routing, so the fragment already holds this number while
            // handleChannelResult runs.
            fragment.orderTradeNo = res.optString("order_trade_no");
            // A true mixture_flag selects mixture_channel_id; false or absent selects channel_id.
            if (res.optBoolean("mixture_flag")) {
                fragment.handleChannelResult(res.optString("mixture_channel_id"), res);
            } else {
                fragment.handleChannelResult(res.optString("channel_id"), res);
            }
        } else {
            fragment.showToast(res.optString("message"));
        }
    }
}
