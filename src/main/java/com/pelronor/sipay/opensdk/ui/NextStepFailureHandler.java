/*
 * Error callback for the next-step request that hides the fragment's progress dialog; the
 * ApiException is not inspected and no message is shown.
 */
package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

class NextStepFailureHandler implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    NextStepFailureHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        fragment.progressDialog.dismiss();
    }
}
