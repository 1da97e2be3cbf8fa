/*
 * Click handler for the right button of the two-button dialog. It passes the owning Dialog to
 * onSecondClick, skips a null listener, and leaves dismissal to that listener.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Dialog;
import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
	private final DialogActionListener listener;
	private final Dialog dialog;

	SecondButtonClickListener(DialogActionListener listener, Dialog dialog) {
	  this.listener = listener;
	  this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onSecondClick(dialog);
		}
	}
}
