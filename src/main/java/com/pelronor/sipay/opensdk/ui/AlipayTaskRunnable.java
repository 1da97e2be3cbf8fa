/*
 * Runs the Alipay SDK's payV2 call on whatever thread executes this runnable and posts the result
 * map to the fragment's messageHandler as a message with what = 1, the case PayResultHandler reads
 * as a payment result.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayTaskRunnable implements Runnable {

    final MedicalInsurancePayFragment fragment;
    private final Activity activity;
    private final String orderInfo;

    AlipayTaskRunnable(MedicalInsurancePayFragment fragment, Activity activity, String orderInfo) {
        this.fragment = fragment;
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void run() {
        PayTask alipay = new PayTask(this.activity);
        // payV2 blocks until the payment flow ends, so this must not run on the UI thread; true
        // asks the SDK to show its loading indicator.
        Map<String, String> result = alipay.payV2(this.orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.fragment.messageHandler.sendMessage(msg);
    }

}
