/*
 * Tests when splash screens close. With autoLaunch on, the root page finishing its load closes
 * both the launch splash and its covering splash. With autoLaunch off, only the manualclose local
 * broadcast closes the splash. It also checks that load-finished handling runs once, and that push
 * data from a jpush intent reaches the page only after the load.
 */
package com.pelronor.hybird.md.engine;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashCloseTest extends EngineBase {

    @Test
    public void rootPageLoadedClosesSplashScreens() {
        SplashActivity splash = launch(PERMISSION_GRANTED).get();
        Intent cover = shadowOf(splash).getNextStartedActivity();
        MDMainActivity main = main(shadowOf(splash).getNextStartedActivity());
        SplashActivity top = Robolectric.buildActivity(SplashActivity.class, cover).setup().get();
        // Both splashes stay open until the root page reports its load finished.
        assertFalse(splash.isFinishing() || top.isFinishing());
        pageFinished(main);
        assertTrue(splash.isFinishing() && top.isFinishing());
    }

    @Test
    public void manualCloseClosesSplashWithoutAutoLaunch() {
        config().appSetting.autoLaunch = false;
        SplashActivity splash = launch(PERMISSION_GRANTED).get();
        pageFinished(main());
        assertFalse(splash.isFinishing());
        sendLocal(new Intent("com.pelronor.manualclose"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadingFinishIsHandledOnce() {
        // A whitelist without this device makes the finish handling show a dialog, so the dialog
        // count shows how many times the handling ran.
        config().appSetting.whitelist = JsonParser.parseString("[\"other\"]").getAsJsonArray();
        MDMainActivity main = main();
        pageFinished(main);
        pageFinished(main);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pushLaunchHandsDataToRootPageAfterSplashFinish() {
        MDMainActivity main = main(new Intent("jpush").setClass(app, MDMainActivity.class).putExtra("jpushData", "{\"id\":7}"));
        // Nothing is evaluated before the load. Afterwards the jpushData string is passed, quoted,
        // to nofifycationClicked.
        assertNull(js(main));
        pageFinished(main);
        assertEquals("nofifycationClicked(\"{\\\"id\\\":7}\")", js(main));
    }
}
