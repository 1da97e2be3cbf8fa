/*
 * Hosts the SDK's payment screens in one code-built FrameLayout and returns an outcome code to the
 * caller. onCreate sets up a portrait, title-less window with a translucent status bar on KitKat
 * and later, reads the request flag from the launching intent, and shows
 * MedicalInsurancePayFragment with that flag. Results from other activities go to that fragment by
 * its tag, back presses ask for confirmation, and finishWithCode ends the activity with RESULT_OK
 * and the code under Constants.SI_CODE_KEY.
 */
package com.pelronor.sipay.opensdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelronor.sipay.opensdk.util.Constants;
import com.pelronor.sipay.opensdk.util.DialogUtils;
import com.pelronor.sipay.opensdk.util.SoftKeyboardAdjuster;

public class YHSiPayActivity extends Activity {

    private BaseFragment indexFragment;
    private BaseFragment secondFragment;
    /**
     * Set by fragments through setPayState; onBackPressed compares it with Constants.statusCode.
     */
    private int payState;
    /**
     * Request flag from the launching intent, null when absent, passed on to
     * MedicalInsurancePayFragment.newInstance.
     */
    private String reqFlag;

    private FrameLayout createContainer(Context context) {
        return this.createContainer(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The id given here must match the one showFragment replaces into, or fragment transactions
     * find no container.
     */
    private FrameLayout createContainer(Context context, int width, int height) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Fixed id of the fragment container
        container.setId(65537);
        return container;
    }

    private void logMessage(String mssg) {
    }

    /**
     * Leaves reqFlag null when the intent or its extras are missing.
     */
    private void readExtras() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.reqFlag = intent.getExtras().getString(Constants.REQ_FLAG_KEY);
        }

    }

    /**
     * SoftKeyboardAdjuster and the translucent status bar apply only from KitKat on;
     * BaseFragment.createHeader may pad its header for that status bar.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardAdjuster.assist(this);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The null check keeps repeated calls from adding a second index fragment, and the tag set
     * here is the one onActivityResult looks up.
     */
    private void showIndexFragment() {
        if (this.indexFragment == null) {
            this.indexFragment = MedicalInsurancePayFragment.newInstance(this.reqFlag);
            this.indexFragment.setTag(Constants.INDEX_FRAG_KEY);
            this.showFragment(this.indexFragment);
        }

    }

    /**
     * Confirming through CancelDialogListener finishes with code 102; the other button only closes
     * the dialog.
     */
    public void confirmCancel() {
        DialogUtils.createConfirmDialog(this, "您还没有完成支付，确认取消支付?", new CancelDialogListener(this)).show();
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    /**
     * replace swaps out whatever fragment holds the container; commit runs asynchronously, nothing
     * goes on the back stack, and committing after the activity state is saved throws
     * IllegalStateException.
     */
    public void showFragment(BaseFragment toFrag) {
        FragmentTransaction trans = this.getFragmentManager().beginTransaction();
        trans.replace(65537, toFrag, toFrag.getFragmentTag());
        trans.commit();
    }

    /**
     * Every outcome uses RESULT_OK, so the caller tells outcomes apart by the int under
     * SI_CODE_KEY, for example 1 from CountdownFragment and 102 from the cancel dialog.
     */
    public void finishWithCode(int statusCode) {
        Intent it = new Intent();
        it.putExtra(Constants.SI_CODE_KEY, statusCode);
        this.setResult(RESULT_OK, it);
        this.finish();
    }

    /**
     * Every request code is forwarded; the fragment gets the result extras, or null when no data
     * came back, and super still runs afterwards.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment frag = this.getFragmentManager().findFragmentByTag(Constants.INDEX_FRAG_KEY);
        if (frag != null && frag instanceof MedicalInsurancePayFragment) {
            ((MedicalInsurancePayFragment) frag).handlePayResult(data != null ? data.getExtras() : null);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is not called, so the back key never closes the activity on its own: it
     * shows the cancel confirmation unless payState equals Constants.statusCode, in which case
     * nothing happens.
     */
    public void onBackPressed() {
        if (this.payState != Constants.statusCode) {
            this.confirmCancel();
        }

    }

    /**
     * Order matters: requestWindowFeature has to come before setContentView, and the container
     * with its id must be in place before showIndexFragment commits into it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(this.createContainer(this.getApplication()));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setupStatusBar();
        this.readExtras();
        this.showIndexFragment();
    }

}
