/*
 * Receives the OK dialog when its single button is clicked. That dialog cannot be cancelled in any
 * other way.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Dialog;

public interface OkCallback {

	public void onOk(Dialog dialog);
}
