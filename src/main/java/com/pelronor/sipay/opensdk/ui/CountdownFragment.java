package com.pelronor.sipay.opensdk.ui;

import android.os.Bundle;
import android.os.Handler;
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
    int secondsLeft;
    private Handler tickHandler = new CountdownHandler(this);

    private void buildLayout() {
        this.secondsLeft = 5;
        this.rootLayout.addView(this.createHeader(this.appContext, ""));
        LinearLayout contentLayout = this.createLinearLayout(this.appContext);
        this.rootLayout.addView(contentLayout);
        contentLayout.setGravity(1);
        contentLayout.setBackgroundColor(-1);
        IconResources icons = new IconResources();
        int iconSize = DensityUtil.dpToPx(this.appContext, 50.0F);
        ImageView icon = this.createIcon(this.appContext, icons.getSuccessIcon(), iconSize, iconSize);
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconParams.topMargin = DensityUtil.dpToPx(this.appContext, 50.0F);
        contentLayout.addView(icon);
        TextView statusText = this.createTextView(this.appContext);
        LinearLayout.LayoutParams statusParam = new LinearLayout.LayoutParams(-2, -2);
        statusParam.topMargin = DensityUtil.dpToPx(this.appContext, 10.0F);
        statusText.setLayoutParams(statusParam);
        statusText.setText("");
        contentLayout.addView(statusText);
        this.moneyText = this.createTextView(this.appContext);
        LinearLayout.LayoutParams moneyParam = new LinearLayout.LayoutParams(-2, -2);
        moneyParam.topMargin = DensityUtil.dpToPx(this.appContext, 20.0F);
        this.moneyText.setLayoutParams(moneyParam);
        this.moneyText.setTextSize(2, 20.0F);
        contentLayout.addView(this.moneyText);
        this.confirmButton = new Button(this.appContext);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(-2, -2);
        buttonParam.topMargin = DensityUtil.dpToPx(this.appContext, 20.0F);
        buttonParam.leftMargin = buttonParam.rightMargin = DensityUtil.dpToPx(this.appContext, 16.0F);
        this.confirmButton.setLayoutParams(buttonParam);
        this.confirmButton.setMinHeight(DensityUtil.dpToPx(this.appContext, 48.0F));
        this.confirmButton.setMinWidth(DensityUtil.dpToPx(this.appContext, 150.0F));
        this.confirmButton.setTextSize(2, 16.0F);
        this.confirmButton.setTextColor(-1);
        this.confirmButton.setBackgroundDrawable(DrawableUtils.createDefaultBackground());
        this.confirmButton.setOnClickListener(new FinishClickListener(this));
        this.showPayMoney();
        contentLayout.addView(this.confirmButton);
        this.tick();
    }

    public static CountdownFragment newInstance(String param) {
        CountdownFragment frag = new CountdownFragment();
        Bundle args = new Bundle();
        args.putString("param1", param);
        frag.setArguments(args);
        return frag;
    }

    private void showPayMoney() {
        int payMoney = JsonUtil.parseObject(this.orderArg).optInt("payMoney");
        this.moneyText.setText(this.formatMoney(payMoney));
    }

    final void finishCountdown() {
        this.tickHandler.removeMessages(101);
        this.resetCountdown();
        ((YHSiPayActivity) this.getActivity()).finishWithCode(1);
    }

    final void tick() {
        this.confirmButton.setText("" + this.secondsLeft + ")");
        // Message 101 fires once per second until the countdown ends
        this.tickHandler.sendEmptyMessageDelayed(101, 1000L);
    }

    private void resetCountdown() {
        this.secondsLeft = 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.orderArg = this.getArguments().getString("param1");
        }

    }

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
