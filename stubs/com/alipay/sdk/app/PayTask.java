/*
 * Stand-in for Alipay's payment SDK class com.alipay.sdk.app.PayTask (not served by any registry),
 * written from the SDK's calls only. It pays nothing: payV2 answers an unpaid result
 * (resultStatus 6001, the user left the payment).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        return result;
    }
}
