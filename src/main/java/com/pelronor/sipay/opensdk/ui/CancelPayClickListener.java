/*
 * Click listener that forwards to the host activity's confirmCancel; the fragment must be attached
 * to a YHSiPayActivity for the cast to hold.
 */
package com.pelronor.sipay.opensdk.ui;

import android.view.View;

class CancelPayClickListener implements View.OnClickListener {

    final MedicalInsurancePayFragment fragment;

    CancelPayClickListener(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((YHSiPayActivity) fragment.getActivity()).confirmCancel();
    }
}
