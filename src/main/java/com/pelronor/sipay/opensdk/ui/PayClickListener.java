/*
 * Starts payment on the fragment when clicked, passing the context given at construction rather
 * than the context of the clicked view.
 */
package com.pelronor.sipay.opensdk.ui;

import android.content.Context;
import android.view.View;

class PayClickListener implements View.OnClickListener {

    final MedicalInsurancePayFragment fragment;
    private final Context context;

    PayClickListener(MedicalInsurancePayFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void onClick(View view) {
        this.fragment.pay(this.context);
    }

}
