/*
 * Tests how appSetting, read through MDConfigLoad, shapes MDMainActivity at creation: orientation,
 * frame background, full screen, status bar colour and debug mode. It also covers release builds
 * and configs lacking appSetting or appInfo. A further case is an empty defaultSrc or absent
 * loader config, where errors are logged under the ErrorLog tag and no root window opens.
 */
package com.pelronor.hybird.md.engine;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.WindowManager;

import com.pelronor.hybird.md.engine.entity.AppSetting;
import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.util.MDConstants;

import java.util.ArrayList;
import java.util.List;

import log.DebugMode;
import loader.LoaderState;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ConfigTest extends EngineBase {

    @Test
    public void configSettingsApplyToMainAndItsWindows() {
        AppSetting setting = config().appSetting;
        setting.appOrientation = "landscapeLeft";
        setting.frameBackground = "#ff0000";
        // The chained assignment sets all three flags to true.
        setting.statusBarAppearance = setting.fullScreen = setting.debugMode = true;
        MDMainActivity main = main();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Besides being applied to the activity, the resolved orientation is stored in
        // MDConstants.orientationMap under the key appOrientation.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, (int) MDConstants.orientationMap.get("appOrientation"));
        assertEquals(Color.RED, shadowOf(root(main)).getBackgroundColor());
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        assertTrue(DebugMode.enabled);
        // submit changes the requested orientation after creation, so orientation can still change
        // at run time.
        main.submit(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void orientationNamesMapToScreenOrientations() {
        String[] names = {"unknown", "portrait", "portraitUpsideDown", "landscapeLeft", "landscapeRight", "sideways"};
        int[] wanted = {SCREEN_ORIENTATION_UNSPECIFIED, SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_UNSPECIFIED};
        // Each name gets a fresh activity with the map cleared first, so an entry left by the
        // previous name cannot satisfy the check. "unknown" is a known name mapped to UNSPECIFIED
        // and stored under root. "sideways", at index 5, also yields UNSPECIFIED but stores
        // nothing, which is why the expected value is null from index 5 on.
        for (int i = 0; i < names.length; i++) {
            MDConstants.orientationMap.clear();
            config().appSetting.appOrientation = names[i];
            assertEquals(names[i], wanted[i], main().getRequestedOrientation());
            assertEquals(names[i], i < 5 ? (Integer) wanted[i] : null, MDConstants.orientationMap.get("root"));
        }
    }

    @Test
    public void debugModeStaysOffInReleaseBuilds() {
        config().appSetting.debugMode = true;
        MDConstants.PATH_REALSE = true;
        main();
        assertFalse(DebugMode.enabled);
    }

    @Test
    public void configWithoutAppSettingOrAppInfoStillOpensTheRootPage() {
        // With both sections null, the activity still loads index.html from the asset widget
        // folder and survives page-finished handling. A loaded loader build must also still create
        // a root window.
        config().appSetting = null;
        config().appInfo = null;
        MDConstants.PATH_REALSE = true;
        MDMainActivity main = main();
        assertEquals("file:///android_asset/widget/index.html", shadowOf(root(main)).getLastLoadedUrl());
        pageFinished(main);
        MDConstants.ISAPPLOADER = true;
        LoaderState.setLoaded(true);
        assertNotNull(root(main()));
    }

    @Test
    public void missingConfigOrEmptyDefaultSrcLogsAndOpensNoWindow() {
        config().defaultSrc = "";
        assertNull(main().getMdFragmentManager().findWindowFragment("root"));
        MDConstants.ISAPPLOADER = true; // the loader has not put the widget in place: no config
        assertNull(main().getMdFragmentManager().findWindowFragment("root"));
        List<String> logged = new ArrayList<>();
        // ShadowLog keeps every entry logged under the tag. The test expects exactly two entries,
        // one per failed launch, in this order.
        ShadowLog.getLogsForTag("ErrorLog").forEach(item -> logged.add(item.msg));
        assertEquals(List.of("读取config.json配置文件出错", "同步html文件出错"), logged);
    }
}
