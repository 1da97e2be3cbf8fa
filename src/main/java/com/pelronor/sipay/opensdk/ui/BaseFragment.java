/*
 * Supplies the shared pieces of the SDK's code-built screens: factory methods that build headers,
 * layouts, text views, icons, dividers and progress dialogs without XML, plus toast, money
 * formatting and keyboard hiding helpers. onCreate caches the host activity and its application
 * context, and most helpers read those fields, so they work only after onCreate has run.
 * createHeader also keeps the header's hidden action button in actionButton for subclasses to show
 * and wire up.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import com.pelronor.sipay.opensdk.util.Colors;
import com.pelronor.sipay.opensdk.util.DensityUtil;
import com.pelronor.sipay.opensdk.util.DrawableUtils;
import com.pelronor.sipay.opensdk.util.ScreenUtils;

public class BaseFragment extends Fragment {

    /**
     * Assigned by createHeader and replaced each time it is called; null until a header has been
     * built.
     */
    protected Button actionButton;
    /**
     * Application context cached in onCreate; showToast and HideKeyboardRunnable use it.
     */
    protected Context appContext;
    /**
     * Tag handed to the FragmentManager when YHSiPayActivity.showFragment adds this fragment; set
     * through setTag.
     */
    private String fragmentTag;
    protected Activity hostActivity;
    /**
     * formatMoney chooses between this format and decimalFormat by the size of the amount.
     */
    private DecimalFormat fullFormat = new DecimalFormat("");
    private DecimalFormat decimalFormat = new DecimalFormat("");

    /**
     * The dialog is returned unshown, so the caller must call show(); touches outside do not
     * dismiss it.
     */
    protected Dialog createProgressDialog(Activity parentActivity, String message) {
        ProgressDialog progress = new ProgressDialog(parentActivity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(message);
        return progress;
    }

    /**
     * width and height are pixels set as LinearLayout params, so the icon belongs in a
     * LinearLayout, and CountdownFragment casts the params back to that type. getActivity() must
     * be non-null, so call this only while attached.
     */
    protected ImageView createIcon(Context context, String base64Png, int width, int height) {
        ImageView imgView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imgView.setLayoutParams(params);
        DrawableUtils.decodeBase64Bitmap(base64Png, this.getActivity().getClass());
        Drawable drawable = DrawableUtils.decodeDrawable(base64Png);
        imgView.setBackgroundDrawable(drawable);
        return imgView;
    }

    protected LinearLayout createVerticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Height comes from ScreenUtils.getTitleBarHeight; when ScreenUtils reports that status bar
     * padding is needed, top padding equal to the status bar height keeps the title clear of the
     * status bar, which YHSiPayActivity makes translucent on KitKat and later.
     */
    protected RelativeLayout createHeader(Context context, String title) {
        RelativeLayout header = new RelativeLayout(context);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getTitleBarHeight(context));
        if (ScreenUtils.needsStatusBarPadding()) {
            header.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        }

        header.setBackgroundColor(Color.parseColor(Colors.BLUE));
        header.setLayoutParams(linearParams);
        // The button starts GONE with no background; subclasses make it visible and attach a
        // listener. Calling createHeader again points the field at the new header's button.
        this.actionButton = new Button(context);
        RelativeLayout.LayoutParams leftBtnParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.actionButton.setLayoutParams(leftBtnParam);
        this.actionButton.setTextColor(Color.WHITE);
        this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        this.actionButton.setText("");
        this.actionButton.setBackgroundDrawable(null);
        this.actionButton.setGravity(Gravity.CENTER);
        this.actionButton.setMinWidth(DensityUtil.dpToPx(context, 50.0F));
        this.actionButton.setVisibility(View.GONE);
        header.addView(this.actionButton);
        // The title fills the whole header and is added after the button, so it is drawn above it,
        // and centred gravity keeps the text in the middle whether or not the button shows.
        TextView tvTitle = new TextView(context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvTitle.setLayoutParams(labelParams);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        tvTitle.setText(title);
        header.addView(tvTitle);
        return header;
    }

    public String getFragmentTag() {
        return this.fragmentTag;
    }

    /**
     * money is in hundredths of the displayed unit: 1234 becomes 12.34 and goes through
     * fullFormat, while 100 gives 1.0 and 50 gives 0.5, both at or below 1.0, so they go through
     * decimalFormat.
     */
    protected String formatMoney(int money) {
        double amount = money / 100.0D;
        return amount > 1.0D ? this.fullFormat.format(amount) : "" + this.decimalFormat.format(amount);
    }

    /**
     * Posting to the UI thread lets network callbacks call this; nothing happens when the activity
     * has no focused view.
     */
    protected void hideKeyboard(Activity parent) {
        parent.runOnUiThread(new HideKeyboardRunnable(this, parent));
    }

    protected void showToast(String msg) {
        Toast.makeText(this.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected Dialog createDefaultDialog(Activity parentActivity) {
        return this.createProgressDialog(parentActivity, "");
    }

    /**
     * Unlike createVerticalLayout this uses plain ViewGroup.LayoutParams and a light gray
     * background; a LinearLayout parent converts the params when the view is added.
     */
    protected LinearLayout createLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor(Colors.LIGHT_GRAY));
        return layout;
    }

    public void setTag(String tagStr) {
        this.fragmentTag = tagStr;
    }

    /**
     * The height is 2 raw pixels, not dp, so the line gets thinner on denser screens.
     */
    protected View createDivider(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor(Colors.DIVIDER));
        return view;
    }

    protected TextView createTextView(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor(Colors.TEXT_DARK));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        return text;
    }

    /**
     * Must run before any helper that reads hostActivity or appContext, so subclasses call
     * super.onCreate first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = this.getActivity();
        this.appContext = this.hostActivity.getApplicationContext();
    }
}
