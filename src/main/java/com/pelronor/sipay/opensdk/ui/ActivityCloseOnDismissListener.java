/*
 * OK callback that dismisses the dialog, then finishes the fragment's host activity with
 * RESULT_OK.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.app.Dialog;

import com.pelronor.sipay.opensdk.util.OkCallback;

class ActivityCloseOnDismissListener implements OkCallback {

    final MedicalInsurancePayFragment fragment;

    ActivityCloseOnDismissListener(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk(Dialog dialog) {
        // The cast on the next line requires the fragment to be attached to a YHSiPayActivity.
        dialog.dismiss();
        ((YHSiPayActivity) fragment.getActivity()).finishWithCode(Activity.RESULT_OK);
    }
}
