/*
 * Tests the version check against a local PaymentStubServer. Debug builds skip the check, while
 * release builds and loaded loader builds show a dialog offering the server's newer version. The
 * server URL is swapped in for the test and restored in the finally block.
 */
package com.pelronor.hybird.md.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.pelronor.hybird.md.engine.util.MDConstants;

import java.io.File;
import java.util.List;

import loader.LoaderState;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import paystub.PaymentStubServer;

public class VersionTest extends EngineBase {

    /**
     * Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper each time so
     * the reply's callback can show its dialog. It returns the message of the count-th dialog
     * shown, and fails with an index error if that dialog never appears.
     */
    private static String awaitDialog(int count) throws InterruptedException {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = 0; i < 400 && shown.size() < count; i++) {
            Thread.sleep(25);
            idle();
        }
        return shadowOf((AlertDialog) shown.get(count - 1)).getMessage().toString();
    }

    @Test
    public void releaseAndLoaderBuildsOfferTheServersNewerVersion() throws Exception {
        // Port 0 lets the server take a free port, which port() then reports.
        PaymentStubServer server = PaymentStubServer.start(0, new File("stubs/paystub/data.properties"));
        String url = MDConstants.VERSION_SERVER_URL;
        try {
            MDConstants.VERSION_SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
            config().appInfo.useruid = "demo-user";
            config().appInfo.appuid = "demo-app";
            main(); // debug build: no check (a reply would come before the next one's: one queue)
            MDConstants.PATH_REALSE = true;
            main();
            assertEquals("发现新版本 1.0.1", awaitDialog(1));
            // Only one dialog appears, which confirms the debug-build activity sent no request.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            MDConstants.PATH_REALSE = false;
            MDConstants.ISAPPLOADER = true;
            LoaderState.setLoaded(true);
            main();
            assertEquals("发现新版本 1.0.1", awaitDialog(2));
        } finally {
            MDConstants.VERSION_SERVER_URL = url;
            server.stop();
        }
    }
}
