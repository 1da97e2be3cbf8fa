package com.pelronor.sipay.opensdk.ui;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MedicalInsurancePayFragment fragment;

    AgreementCheckListener(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.fragment.setSmsSectionVisible(isChecked);
        this.fragment.updateRemainingAmount(isChecked);
    }

}
