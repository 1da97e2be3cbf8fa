/*
 * Handles the two buttons of the cancel-payment confirmation from YHSiPayActivity.confirmCancel:
 * the first only closes the dialog, the second closes it and finishes the activity with result
 * code 102.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Dialog;

import com.pelronor.sipay.opensdk.util.DialogActionListener;

class CancelDialogListener implements DialogActionListener {

    final YHSiPayActivity activity;

    CancelDialogListener(YHSiPayActivity activity) {
        this.activity = activity;
    }

    public void onFirstClick(Dialog dialog) {
        dialog.dismiss();
    }

    public void onSecondClick(Dialog dialog) {
        dialog.dismiss();
        this.activity.finishWithCode(102);
    }

}
