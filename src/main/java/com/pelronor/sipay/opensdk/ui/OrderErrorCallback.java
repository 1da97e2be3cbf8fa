/*
 * Network error callback: the ApiException is passed to the fragment's showErrorDialog, so the
 * failed request is reported in a dialog.
 */
package com.pelronor.sipay.opensdk.ui;

import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.ErrorCallback;

class OrderErrorCallback implements ErrorCallback {

    final MedicalInsurancePayFragment fragment;

    OrderErrorCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(ApiException exception) {
        this.fragment.showErrorDialog(exception);
    }

}
