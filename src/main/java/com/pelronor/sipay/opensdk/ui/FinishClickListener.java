package com.pelronor.sipay.opensdk.ui;

import android.view.View;

/**
 * Click listener for the countdown button: a press ends the countdown at once and finishes the
 * host activity with code 1.
 */
class FinishClickListener implements View.OnClickListener {

    final CountdownFragment fragment;

    FinishClickListener(CountdownFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.finishCountdown();
    }

}
