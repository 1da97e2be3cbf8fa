/*
 * Builds StateListDrawables for checkable and pressable views. A StateListDrawable shows the first
 * state set that matches, so the order of the addState calls decides the result.
 */
package com.pelronor.sipay.opensdk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawables {

	public static StateListDrawable createCheckableSelector(Drawable checked, Drawable unchecked) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_enabled,
		    android.R.attr.state_checked }, checked);
		d.addState(new int[] { android.R.attr.state_enabled,
		    -android.R.attr.state_checked }, unchecked);
		// A disabled view shows the unchecked drawable whether it is checked or not.
		d.addState(new int[] { -android.R.attr.state_enabled }, unchecked);
		return d;
	}

	public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed, Drawable disabled) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_enabled,
		    android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		// The empty set matches every state, so it must stay last as the fallback; an enabled view
		// that is not pressed lands here.
		d.addState(new int[] {}, normal);
		return d;
	}

}
