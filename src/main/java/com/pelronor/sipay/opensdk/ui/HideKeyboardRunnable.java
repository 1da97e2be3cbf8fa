package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {

    final BaseFragment fragment;
    private final Activity activity;

    HideKeyboardRunnable(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) this.fragment.appContext.getSystemService("input_method");
        if (this.activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
            this.activity.getWindow().setSoftInputMode(2);
        }

    }

}
