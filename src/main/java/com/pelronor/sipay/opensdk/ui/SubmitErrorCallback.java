package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

/**
 * On a failed request it only dismisses the fragment's progress dialog; no error dialog or message
 * is shown and no other action is taken.
 */
class SubmitErrorCallback implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    SubmitErrorCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(ApiException exception) {
        this.fragment.progressDialog.dismiss();
    }

}
