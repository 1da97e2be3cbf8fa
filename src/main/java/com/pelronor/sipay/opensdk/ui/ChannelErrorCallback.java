package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

/**
 * Network error callback that hands the ApiException to
 * MedicalInsurancePayFragment.showErrorDialog, so the failure is reported in an error dialog.
 */
class ChannelErrorCallback implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    ChannelErrorCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(ApiException exception) {
        this.fragment.showErrorDialog(exception);
    }

}
