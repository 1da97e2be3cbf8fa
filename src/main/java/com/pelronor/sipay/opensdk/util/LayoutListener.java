/*
 * Forwards every global layout pass of the observed view tree to
 * SoftKeyboardAdjuster.onLayoutChanged, which does all the measuring.
 */
package com.pelronor.sipay.opensdk.util;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final SoftKeyboardAdjuster owner;
    
    LayoutListener(SoftKeyboardAdjuster owner) {
        this.owner = owner;
    }
    
    @Override
    public void onGlobalLayout() {
        owner.onLayoutChanged();
    }
}
