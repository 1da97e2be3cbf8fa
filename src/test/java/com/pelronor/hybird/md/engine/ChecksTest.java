/*
 * Tests the checks MDMainActivity runs once its root page finishes loading. One check compares the
 * device against a whitelist from config, and in release builds a second compares the package's
 * signature hash with appInfo.signInfo. A failing check shows a non-cancelable alert whose
 * negative button finishes the activity. A passing or skipped check shows no dialog at all.
 */
package com.pelronor.hybird.md.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.Signature;

import com.google.gson.JsonArray;
import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.sipay.opensdk.util.AppInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChecksTest extends EngineBase {

    /**
     * Takes the latest alert and asserts that back presses and outside taps cannot dismiss it. It
     * then presses the negative button, runs the looper and asserts the activity is finishing. It
     * returns the alert's message so each test can tell which check blocked the app.
     */
    private static String blockedBy(MDMainActivity main) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static JsonArray list(String... uuids) {
        JsonArray array = new JsonArray();
        for (String uuid : uuids) {
            array.add(uuid);
        }
        return array;
    }

    @Test
    public void whitelistWithoutThisDeviceBlocksTheApp() {
        config().appSetting.whitelist = list("other-device");
        MDMainActivity main = main();
        pageFinished(main);
        assertEquals("本手机没有该APP的使用权限", blockedBy(main));
    }

    @Test
    public void whitelistHoldingThisDeviceOrEmptyShowsNothing() {
        // The list holds this device's own UUID, as MDNativeUtils computes it, so the check
        // passes. An empty list then shows nothing either, so an empty whitelist does not block
        // anyone.
        config().appSetting.whitelist = list("other-device", MDNativeUtils.getUUIDString(app));
        pageFinished(main());
        config().appSetting.whitelist = list();
        pageFinished(main());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void releaseBuildWithoutSignInfoBlocksTheApp() {
        MDConstants.PATH_REALSE = true;
        MDMainActivity main = main();
        pageFinished(main);
        assertEquals("应用验证签名失败", blockedBy(main));
    }

    @Test
    public void matchingSignaturePassesAndDebugBuildsSkipTheCheck() {
        // Gives the package a known signature so the hash has a value to match, and sets signInfo
        // from that same hash through AppInfoUtils.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("cafe01")};
        config().appInfo.signInfo = AppInfoUtils.getSignatureHashChars(app);
        assertNotNull(config().appInfo.signInfo);
        MDConstants.PATH_REALSE = true;
        pageFinished(main());
        // With PATH_REALSE false, a signInfo that does not match still produces no dialog, because
        // debug builds skip the signature check.
        MDConstants.PATH_REALSE = false;
        config().appInfo.signInfo = "other";
        pageFinished(main());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
