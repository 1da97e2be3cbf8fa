/*
 * Click handler for the single button of the OK dialog. It passes the owning Dialog to the
 * OkCallback, does nothing when the callback is null, and never dismisses the dialog itself.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private final OkCallback callback;
	private final Dialog dialog;

	ConfirmClickListener(OkCallback callback, Dialog dialog) {
	  this.callback = callback;
	  this.dialog = dialog;
  }

	@Override
  public void onClick(View v) {
	  if(callback != null) {
	  	callback.onOk(dialog);
	  }
  }
}
