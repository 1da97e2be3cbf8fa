/*
 * Reads the Alipay result message that AlipayTaskRunnable posts with what = 1: the result map is
 * wrapped in PayResult and parsed, status "9000" leads to fetching the bill detail, and any other
 * status shows an OK dialog. The work runs on the handler's thread, not the thread that made the
 * payment call.
 */
package com.pelronor.sipay.opensdk.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

import com.pelronor.sipay.opensdk.pay.PayResult;
import com.pelronor.sipay.opensdk.util.DialogUtils;

class PayResultHandler extends Handler {

    final MedicalInsurancePayFragment fragment;

    PayResultHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The unchecked cast requires msg.obj to be the Map returned by payV2.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                // "9000" marks a successful Alipay payment
                if (TextUtils.equals(resultStatus, "9000")) {
                    this.fragment.fetchBillDetail(this.fragment.appContext);
                } else {
                    // The dialog is built on hostActivity rather than the application context,
                    // because a dialog needs an activity window.
                    DialogUtils.createOkDialog(this.fragment.hostActivity, "", new DialogDismissListener(this)).show();
                }
            default:
        }

    }

}
