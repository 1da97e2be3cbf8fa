package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

/**
 * Error callback for the verification request that hides the fragment's progress dialog; the
 * ApiException is not inspected and no message is shown.
 */
class VerifyFailureHandler implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    VerifyFailureHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        fragment.progressDialog.dismiss();
    }
}
