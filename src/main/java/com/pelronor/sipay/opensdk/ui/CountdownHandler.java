/*
 * Receives the countdown's delayed messages: each lowers the fragment's secondsLeft by one, then
 * schedules the next tick while seconds remain or ends the countdown at zero; msg.what is not
 * checked.
 */
package com.pelronor.sipay.opensdk.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final CountdownFragment fragment;

    CountdownHandler(CountdownFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        this.fragment.secondsLeft = this.fragment.secondsLeft - 1;
        if (this.fragment.secondsLeft > 0) {
            this.fragment.tick();
        } else {
            this.fragment.finishCountdown();
        }

    }

}
