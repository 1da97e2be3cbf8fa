/*
 * Builds a code-only success screen showing the paid amount and a confirm button that counts down
 * from five seconds; when the count reaches zero or the button is pressed, the host
 * YHSiPayActivity finishes with code 1. The order JSON arrives as the single fragment argument, is
 * read in onCreate, and its payMoney is formatted on screen. tick writes the remaining seconds
 * into the button and schedules message 101; CountdownHandler lowers secondsLeft on each message
 * and calls tick or finishCountdown, and onDestroyView cancels pending messages.
 */
package com.pelronor.sipay.opensdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronor.sipay.opensdk.image.IconResources;
import com.pelronor.sipay.opensdk.util.DensityUtil;
import com.pelronor.sipay.opensdk.util.DrawableUtils;
import com.pelronor.sipay.opensdk.util.JsonUtil;

public class CountdownFragment extends BaseFragment {

    private static final String PARAM_ARG = "param1";
    private static final int COUNTDOWN_SECONDS = 5;
    private String orderArg;
    private TextView moneyText;
    private Button confirmButton;
    private LinearLayout rootLayout;
    /**
     * Package-private so CountdownHandler can lower it; buildLayout sets it to 5 and
     * finishCountdown sets it to 0.
     */
    int secondsLeft;
    /**
     * Created with the fragment, so its messages run on the thread that created the fragment,
     * normally the main thread.
     */
    private Handler tickHandler = new CountdownHandler(this);

    /**
     * Called from onCreateView, so each time the view is rebuilt the countdown restarts at 5.
     */
    private void buildLayout() {
        this.secondsLeft = COUNTDOWN_SECONDS;
        this.rootLayout.addView(this.createHeader(this.appContext, ""));
        LinearLayout contentLayout = this.createLinearLayout(this.appContext);
        this.rootLayout.addView(contentLayout);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        IconResources icons = new IconResources();
        int iconSize = DensityUtil.dpToPx(this.appContext, 50.0F);
        // createIcon gives the icon LinearLayout params, which makes the cast on the next line
        // valid.
        ImageView icon = this.createIcon(this.appContext, icons.getSuccessIcon(), iconSize, iconSize);
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconParams.topMargin = DensityUtil.dpToPx(this.appContext, 50.0F);
        contentLayout.addView(icon);
        TextView statusText = this.createTextView(this.appContext);
        LinearLayout.LayoutParams statusParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParam.topMargin = DensityUtil.dpToPx(this.appContext, 10.0F);
        statusText.setLayoutParams(statusParam);
        statusText.setText("");
        contentLayout.addView(statusText);
        this.moneyText = this.createTextView(this.appContext);
        LinearLayout.LayoutParams moneyParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moneyParam.topMargin = DensityUtil.dpToPx(this.appContext, 20.0F);
        this.moneyText.setLayoutParams(moneyParam);
        this.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        contentLayout.addView(this.moneyText);
        this.confirmButton = new Button(this.appContext);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam.topMargin = DensityUtil.dpToPx(this.appContext, 20.0F);
        buttonParam.leftMargin = buttonParam.rightMargin = DensityUtil.dpToPx(this.appContext, 16.0F);
        this.confirmButton.setLayoutParams(buttonParam);
        this.confirmButton.setMinHeight(DensityUtil.dpToPx(this.appContext, 48.0F));
        this.confirmButton.setMinWidth(DensityUtil.dpToPx(this.appContext, 150.0F));
        this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        this.confirmButton.setTextColor(Color.WHITE);
        this.confirmButton.setBackgroundDrawable(DrawableUtils.createDefaultBackground());
        this.confirmButton.setOnClickListener(new FinishClickListener(this));
        // Reads orderArg from onCreate, so the fragment must be created through newInstance for
        // the amount to appear.
        this.showPayMoney();
        contentLayout.addView(this.confirmButton);
        // Starts the first tick: the button shows 5 and the first 101 message arrives one second
        // later.
        this.tick();
    }

    /**
     * The order JSON goes in the arguments Bundle rather than a field so it is restored when
     * Android re-creates the fragment.
     */
    public static CountdownFragment newInstance(String param) {
        CountdownFragment frag = new CountdownFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_ARG, param);
        frag.setArguments(args);
        return frag;
    }

    /**
     * optInt yields 0 when payMoney is absent, and formatMoney sends that 0 through decimalFormat.
     */
    private void showPayMoney() {
        int payMoney = JsonUtil.parseObject(this.orderArg).optInt("payMoney");
        this.moneyText.setText(this.formatMoney(payMoney));
    }

    /**
     * Shared by the button and the handler. Removing queued 101 messages first keeps an already
     * scheduled tick from firing after a button press; the host must be a YHSiPayActivity or the
     * cast throws ClassCastException.
     */
    final void finishCountdown() {
        this.tickHandler.removeMessages(101);
        this.resetCountdown();
        ((YHSiPayActivity) this.getActivity()).finishWithCode(1);
    }

    /**
     * Trace: with secondsLeft 5 the button shows 5; each message one second later lowers it to 4,
     * 3, 2, 1 and calls tick again, until the fifth message brings it to 0 and finishCountdown
     * runs, about five seconds after the start.
     */
    final void tick() {
        this.confirmButton.setText("" + this.secondsLeft + ")");
        // Message 101 fires once per second until the countdown ends
        this.tickHandler.sendEmptyMessageDelayed(101, 1000L);
    }

    private void resetCountdown() {
        this.secondsLeft = 0;
    }

    /**
     * When no arguments were set, orderArg stays null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.orderArg = this.getArguments().getString(PARAM_ARG);
        }

    }

    /**
     * appContext comes from BaseFragment.onCreate, which runs before onCreateView, so the views
     * are built with the application context.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootLayout = this.createVerticalLayout(this.appContext);
        this.buildLayout();
        return this.rootLayout;
    }

    public void onDestroyView() {
        // The ticks started with the view stop with it, so none reaches a closed screen.
        this.tickHandler.removeMessages(101);
        super.onDestroyView();
    }
}
