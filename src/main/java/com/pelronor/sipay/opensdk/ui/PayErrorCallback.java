package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

/**
 * Error callback that forwards the ApiException to MedicalInsurancePayFragment.showErrorDialog;
 * unlike SubmitErrorCallback it leaves progressDialog as it is.
 */
class PayErrorCallback implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    PayErrorCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(ApiException exception) {
        this.fragment.showErrorDialog(exception);
    }

}
