/*
 * Builds Android dialogs entirely in code, without XML layouts: a one-button notice and a
 * two-button choice. Each has a bold centered title, an 80 dp message area, a horizontal divider
 * and a row of equal-width text buttons. The public builders create the Dialog first and pass it
 * into the content builders, so the click listeners can hand that same Dialog to the caller's
 * callback. None of those listeners dismisses the dialog, so the callbacks must close it. Sizes
 * come from Dimens and DensityUtil, colours from Colors.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class DialogUtils {

	/**
	 * Returns an unshown dialog that neither the back key nor an outside touch can cancel, so the
	 * OK button's callback is the only way out. requestWindowFeature has to come before
	 * setContentView, because Android rejects window features once content is added.
	 */
	public static Dialog createOkDialog(Activity context, String msg, OkCallback callback) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(createOkContent(context, d, msg, callback));
		d.setCanceledOnTouchOutside(false);
		d.setCancelable(false);
		return d;
	}

	public static Dialog createConfirmDialog(Activity context, String msg,
	    DialogActionListener callback) {
		// The left button reads cancel and calls onFirstClick; the right button reads confirm and
		// calls onSecondClick.
		return createTwoButtonDialog(context, msg, "取消", "确认", callback);
	}

	/**
	 * Unlike the OK dialog, this one stays cancelable with the back key; only outside touches are
	 * ignored. The window is centered, and its width is set to the full display width in pixels,
	 * read through the Activity's WindowManager.
	 */
	public static Dialog createTwoButtonDialog(Activity context, String msg, String btnText1,
	    String btnText2, DialogActionListener callback) {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(createTwoButtonContent(context, d, msg, btnText1, btnText2, callback));
		d.setCanceledOnTouchOutside(false);
		Window window = d.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = context.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = display.getWidth();
		window.setAttributes(params);
		return d;
	}

	/**
	 * A full-width horizontal rule 2 pixels high. The height is raw pixels, not dp, so it stays 2
	 * px on every screen density.
	 */
	private static View createDivider(Context context) {
		View v = new View(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor(Colors.DIVIDER));
		return v;
	}

	/**
	 * Lays out title, message, divider and button row from top to bottom. The single button has
	 * width 0 with weight 1, so it fills the whole row, which is BUTTON_HEIGHT dp tall.
	 */
	private static View createOkContent(Context context, Dialog d, String msg, OkCallback callback) {
		LinearLayout layout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView titleView = new TextView(context);
		LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.WRAP_CONTENT);
		// Margins are converted from dp so spacing scales with density: 20 dp above the title and
		// 10 dp below it.
		titleLp.topMargin = DensityUtil.dpToPx(context, 20);
		titleLp.bottomMargin = DensityUtil.dpToPx(context, 10);
		titleView.setLayoutParams(titleLp);
		titleView.setText("提示");
		titleView.setGravity(Gravity.CENTER);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.TEXT_SIZE_MEDIUM);
		layout.addView(titleView);

		// The message box has a fixed height of 80 dp and does not grow with the text.
		TextView msgView = new TextView(context);
		LayoutParams msgLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    DensityUtil.dpToPx(context, 80));
		msgView.setLayoutParams(msgLp);
		msgView.setText(msg);
		msgView.setGravity(Gravity.CENTER);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.TEXT_SIZE_MEDIUM);
		layout.addView(msgView);

		layout.addView(createDivider(context));
		LinearLayout buttonsLayout = new LinearLayout(context);
		LayoutParams buttonsLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    DensityUtil.dpToPx(context, Dimens.BUTTON_HEIGHT));
		buttonsLayout.setLayoutParams(buttonsLayoutLp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView btn1 = new TextView(context);
		LayoutParams btn1Lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		btn1.setLayoutParams(btn1Lp);
		btn1.setClickable(true);
		btn1.setGravity(Gravity.CENTER);
		btn1.setText("确定");
		buttonsLayout.addView(btn1);
		// The listener captures the d built by createOkDialog, so the callback receives the very
		// dialog it must dismiss. A null callback leaves the button inert.
		ConfirmClickListener listener = new ConfirmClickListener(callback, d);
		btn1.setOnClickListener(listener);
		layout.addView(buttonsLayout);
		return layout;
	}

	/**
	 * Same layout as createOkContent, but the button row holds two weight-1 buttons on either side
	 * of a thin divider, so each button takes half of the remaining width.
	 */
	private static View createTwoButtonContent(Context context, Dialog d, String msg,
	    String text1, String text2, DialogActionListener callback) {
		LinearLayout layout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView titleView = new TextView(context);
		LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.WRAP_CONTENT);
		titleLp.topMargin = DensityUtil.dpToPx(context, 20);
		titleLp.bottomMargin = DensityUtil.dpToPx(context, 10);
		titleView.setLayoutParams(titleLp);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("提示");
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.TEXT_SIZE_MEDIUM);
		layout.addView(titleView);

		TextView msgView = new TextView(context);
		LayoutParams msgLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    DensityUtil.dpToPx(context, 80));
		msgView.setLayoutParams(msgLp);
		msgView.setText(msg);
		msgView.setGravity(Gravity.CENTER);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.TEXT_SIZE_MEDIUM);
		layout.addView(msgView);

		layout.addView(createDivider(context));
		LinearLayout buttonsLayout = new LinearLayout(context);
		LayoutParams buttonsLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
		    DensityUtil.dpToPx(context, Dimens.BUTTON_HEIGHT));
		buttonsLayout.setLayoutParams(buttonsLayoutLp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView btn1 = new TextView(context);
		LayoutParams btn1Lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		btn1.setLayoutParams(btn1Lp);
		btn1.setClickable(true);
		btn1.setGravity(Gravity.CENTER);
		btn1.setText(text1);
		buttonsLayout.addView(btn1);
		FirstButtonClickListener listener1 = new FirstButtonClickListener(callback, d);
		btn1.setOnClickListener(listener1);

		// A vertical separator 2 px wide, inset 5 dp from the row's top and bottom.
		View v = new View(context);
		LayoutParams vLp = new LayoutParams(2, LayoutParams.MATCH_PARENT);
		vLp.topMargin = DensityUtil.dpToPx(context, 5);
		vLp.bottomMargin = DensityUtil.dpToPx(context, 5);
		v.setLayoutParams(vLp);
		v.setBackgroundColor(Color.parseColor(Colors.DIVIDER));
		buttonsLayout.addView(v);

		TextView btn2 = new TextView(context);
		LayoutParams btn2Lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		btn2.setLayoutParams(btn2Lp);
		btn2.setClickable(true);
		btn2.setGravity(Gravity.CENTER);
		btn2.setText(text2);
		// Both listeners share the same callback and dialog; they differ only in which interface
		// method they call.
		SecondButtonClickListener listener2 = new SecondButtonClickListener(callback, d);
		btn2.setOnClickListener(listener2);
		buttonsLayout.addView(btn2);

		layout.addView(buttonsLayout);
		return layout;
	}
}
