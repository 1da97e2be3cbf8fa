/*
 * Hides the soft keyboard from the window of the currently focused view, then sets the window's
 * soft input state to hidden so it does not come back by itself. BaseFragment.hideKeyboard posts
 * this runnable to the UI thread.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {

    final BaseFragment fragment;
    private final Activity activity;

    HideKeyboardRunnable(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) this.fragment.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is done.
        if (this.activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

}
