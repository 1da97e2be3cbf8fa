/*
 * Handles two message kinds for MedicalInsurancePayFragment: 102 lowers countdownSeconds and
 * updates the countdown while it stays above zero, then re-enables sendCodeButton and resets its
 * text at zero; 103 removes the loading view. Other messages are ignored.
 */
package com.pelronor.sipay.opensdk.ui;

import android.os.Handler;
import android.os.Message;

class PayCountHandler extends Handler {

    final MedicalInsurancePayFragment fragment;

    PayCountHandler(MedicalInsurancePayFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            this.fragment.countdownSeconds = this.fragment.countdownSeconds - 1;
            if (this.fragment.countdownSeconds > 0) {
                this.fragment.updateCountdown();
            } else {
                this.fragment.sendCodeButton.setEnabled(true);
                this.fragment.sendCodeButton.setText("");
            }
        } else if (msg.what == 103) {
            this.fragment.removeLoading();
        }

    }

}
