/*
 * On click, starts the fragment's countdown first and then has the fragment send the SMS code,
 * using the context given at construction.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;
import android.view.View;

class SendCodeClickListener implements View.OnClickListener {

    final MedicalInsurancePayFragment fragment;
    private final Context context;

    SendCodeClickListener(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void onClick(View view) {
        this.fragment.startCountdown();
        this.fragment.sendSmsCode(this.context);
    }

}
