/*
 * On a response, closes the fragment's progress dialog, passes the raw response body to
 * startUnionPay with the mode string "01", then logs the body under LogTags.TAG.
 */
package com.pelronor.sipay.opensdk.ui;

import android.util.Log;

import com.pelronor.sipay.opensdk.net.LogTags;
import com.pelronor.sipay.opensdk.net.ResponseCallback;

class PayResultCallback implements ResponseCallback {

    final MedicalInsurancePayFragment fragment;

    PayResultCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(Object result) {
        this.handleResponse((String) result);
    }

    public void handleResponse(String response) {
        // progressDialog must already exist, since dismiss is called on it without a check.
        this.fragment.progressDialog.dismiss();
        this.fragment.startUnionPay(this.fragment.getActivity(), response, "01");
        Log.d(LogTags.TAG, "onResponse: " + response);
    }

}
