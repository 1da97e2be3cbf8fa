package com.pelronor.sipay.opensdk.ui;

import android.app.Dialog;

import com.pelronor.sipay.opensdk.util.OkCallback;

/**
 * OK callback whose only action is to close its dialog, leaving the fragment and the payment flow
 * untouched.
 */
class ErrorDismissCallback implements OkCallback {

    final MedicalInsurancePayFragment fragment;

    ErrorDismissCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onOk(Dialog dialog) {
        dialog.dismiss();
    }

}
