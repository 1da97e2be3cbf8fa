/*
 * Passes the toggle's new checked state to the fragment, which shows or hides the SMS section and
 * then recalculates the remaining amount from that same state.
 */
package com.pelronor.sipay.opensdk.ui;

import android.widget.CompoundButton;

class MedicalToggleListener implements CompoundButton.OnCheckedChangeListener {

    final MedicalInsurancePayFragment fragment;

    MedicalToggleListener(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.fragment.setSmsSectionVisible(isChecked);
        this.fragment.updateRemainingAmount(isChecked);
    }

}
