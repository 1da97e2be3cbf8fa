/*
 * Receives the two-button dialog itself: onFirstClick for the left button, onSecondClick for the
 * right.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Dialog;

public interface DialogActionListener {

	public void onFirstClick(Dialog dialog);

	public void onSecondClick(Dialog dialog);
}
