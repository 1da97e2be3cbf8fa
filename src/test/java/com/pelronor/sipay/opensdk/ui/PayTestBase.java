package com.pelronor.sipay.opensdk.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronor.sipay.opensdk.net.toolbox.UrlConfig;
import com.pelronor.sipay.opensdk.util.Constants;

import java.io.File;
import java.util.Base64;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import paystub.PaymentStubServer;

/** Starts the payment stub server and YHSiPayActivity as a host does; reads what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    /** A signing certificate for the app, as an installed app has (AppInfoUtils signs requests with it). */
    private static final String CERT = "MIIBNTCB3aADAgECAghJ+W8Q/eqYDjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRob3N0MCAXDTI2MTIxNjIzMzEzOFoYDzIxMjYxMTIyMjMzMTM4WjAPMQ0wCwYDVQQDEwRob3N0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAErbl98RhNpPJ8A9A571n35STKr4PZxT/J/bjWuJAM8jh21Z6/KmTgqxhrJ2jlj/R4vuRE6IJaWW9e6yw87Qk/ZaMhMB8wHQYDVR0OBBYEFI7t8eGfaBPW5yN0nIxsoo4P6FfHMAoGCCqGSM49BAMCA0cAMEQCIETMSI6dYH+gFm70K9x2kUpUuRx0FUXwcIjJMXRaPaOLAiABprR299LLTQDOwQoq2EFoRy9BDiXMKuH+LnB/vm2NaQ==";
    protected PaymentStubServer server;
    protected ActivityController<YHSiPayActivity> controller;
    protected YHSiPayActivity activity;
    protected MedicalInsurancePayFragment frag;

    /** The server on a free port with the data file and "key=value" overrides; the SDK pointed at it. */
    protected void start(String... overrides) throws Exception {
        Properties data = PaymentStubServer.load(new File("stubs/paystub/data.properties"));
        for (String o : overrides) {
            data.setProperty(o.substring(0, o.indexOf('=')), o.substring(o.indexOf('=') + 1));
        }
        server = PaymentStubServer.start(0, data);
        UrlConfig.URL_TEMPLATE = "http://127.0.0.1:" + server.port() + "/";
        Constants.sign = "";
    }

    /** Starts YHSiPayActivity as a host app does, for the data file's user. */
    protected void launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .signatures = new Signature[] {new Signature(Base64.getDecoder().decode(CERT))};
        Intent intent = new Intent().putExtra(Constants.REQ_FLAG_KEY,
                "{\"userId\":\"U10001\",\"openId\":\"OPEN10001\",\"mode\":0}");
        controller = Robolectric.buildActivity(YHSiPayActivity.class, intent).setup();
        activity = controller.get();
        idle();
        frag = (MedicalInsurancePayFragment) activity.getFragmentManager().findFragmentByTag("indexFrag");
    }

    /** Opens the screen and waits for the bill. */
    protected void open(String... overrides) throws Exception {
        start(overrides);
        launch();
        waitFor(() -> frag.nameValue.getText().length() > 0);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** The first view under root of the type (with the text, when given). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    protected <T extends View> T find(Class<T> type, String text) {
        return find(activity.getWindow().getDecorView(), type, text);
    }

    /** The value shown beside a label. */
    protected String value(String label) {
        View l = find(TextView.class, label);
        return ((TextView) ((ViewGroup) l.getParent()).getChildAt(1)).getText().toString();
    }

    /** Sends an SMS code and types the one the server issued. */
    protected void typeCode() throws Exception {
        find(Button.class, "发送").performClick();
        waitFor(() -> !frag.progressDialog.isShowing());
        find(EditText.class, null).setText(server.smsCode());
    }

    /** Presses pay and waits for the request it makes (if any) to be answered. */
    protected void pay() throws Exception {
        find(Button.class, "支付").performClick();
        waitFor(() -> !frag.progressDialog.isShowing());
    }

    protected boolean onResultScreen() {
        return activity.getFragmentManager().findFragmentById(65537) instanceof CountdownFragment;
    }

    protected int yhsicode() {
        return shadowOf(activity).getResultIntent().getIntExtra(Constants.SI_CODE_KEY, 0);
    }

    /** The message of the showing dialog, or null without one. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) ((ViewGroup) ((ViewGroup) d.findViewById(
                android.R.id.content)).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    protected static void clickDialog(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, button).performClick();
        idle();
    }
}
