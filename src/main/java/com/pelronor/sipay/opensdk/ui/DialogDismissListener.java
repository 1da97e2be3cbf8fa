/*
 * OK callback that only dismisses the dialog, leaving the activity and all other state as they
 * are.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Dialog;

import com.pelronor.sipay.opensdk.util.OkCallback;

class DialogDismissListener implements OkCallback {

    final PayResultHandler host;

    DialogDismissListener(PayResultHandler host) {
        this.host = host;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();
    }
}
