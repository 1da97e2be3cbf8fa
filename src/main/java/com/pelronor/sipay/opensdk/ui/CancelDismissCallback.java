package com.pelronor.sipay.opensdk.ui;

import android.app.Dialog;

import com.pelronor.sipay.opensdk.util.OkCallback;

/**
 * OK callback for a MedicalInsurancePayFragment dialog: pressing OK only dismisses the dialog and
 * changes nothing else.
 */
class CancelDismissCallback implements OkCallback {

    final MedicalInsurancePayFragment fragment;

    CancelDismissCallback(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onOk(Dialog dialog) {
        dialog.dismiss();
    }

}
