/*
 * Tests the launch path SplashActivity runs. It asks for missing permissions, shows the splash
 * drawable, clears the cache directory in a task and, in release builds, checks the widget when
 * the saved version name differs from the app's. It then starts a covering splash whose intent
 * carries isTem, followed by MDMainActivity. A splash closed early starts nothing, and a splash
 * stopped while the app is in the background shows a warning toast.
 */
package com.pelronor.hybird.md.engine;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.view.ViewGroup;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.ui.SplashActivity;
import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.cache.AppVersionCache;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends EngineBase {

    @Test
    public void launcherOpensRootPageUnderCoveringSplash() throws Exception {
        // Only INTERNET is left missing, so the request lists it alone. Denying it does not stop
        // the launch.
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE);
        File old = new File(app.getCacheDir(), "old");
        // A file placed in the cache directory; its removal proves the cache-clearing task ran.
        assertTrue(old.createNewFile());
        SplashActivity splash = launch(PERMISSION_DENIED).get();
        assertArrayEquals(new String[]{INTERNET}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.splash, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        assertFalse(old.exists());
        assertEquals("", AppVersionCache.getInstance().getVersionName()); // debug build: no widget check
        // getNextStartedActivity returns the started intents in order: first the covering splash,
        // then MDMainActivity.
        Intent cover = shadowOf(splash).getNextStartedActivity();
        MDMainActivity main = main(shadowOf(splash).getNextStartedActivity());
        assertEquals("file:///android_asset/widget/index.html", shadowOf(root(main)).getLastLoadedUrl());
        shadowOf(app).grantPermissions(INTERNET);
        // The covering splash, with permissions granted and its tasks run, starts nothing, so it
        // does not restart the chain.
        SplashActivity top = Robolectric.buildActivity(SplashActivity.class, cover).setup().get();
        runTasks();
        assertNull(shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void releaseBuildChecksWidgetWhenVersionChanged() {
        MDConstants.PATH_REALSE = true;
        // The saved name matches the app's version, here 1.0, so the widget is not checked and the
        // missing defaultSrc goes unnoticed.
        AppVersionCache.getInstance().saveVersionName("1.0");
        config().defaultSrc = "widget/missing.html";
        assertMainStarted(launch(PERMISSION_GRANTED).get()); // same version: not checked
        // An older saved name triggers the check. The missing page finishes the splash, and
        // nothing is started.
        AppVersionCache.getInstance().saveVersionName("0.9");
        SplashActivity broken = launch(PERMISSION_GRANTED).get();
        runTasks();
        assertTrue(broken.isFinishing());
        assertNull(shadowOf(broken).getNextStartedActivity());
        // With a page that exists, the check passes, stores the current name 1.0 and starts the
        // activities.
        config().defaultSrc = "widget/index.html";
        SplashActivity whole = launch(PERMISSION_GRANTED).get();
        runTasks();
        assertEquals("1.0", AppVersionCache.getInstance().getVersionName());
        assertMainStarted(whole);
    }

    @Test
    public void splashClosedBeforeItsCacheClearEndsStartsNothing() {
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is destroyed before its cache-clearing task runs. The task finishing
        // afterwards must then start no activity.
        splash.pause().stop().destroy();
        runTasks();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void assertMainStarted(SplashActivity splash) {
        // Each call takes the next started intent: the first must carry isTem true, and the second
        // must target MDMainActivity.
        assertTrue(shadowOf(splash).getNextStartedActivity().getBooleanExtra("isTem", false));
        assertEquals(MDMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStoppedWhileAnotherAppIsInFrontWarns() {
        ActivityController<SplashActivity> splash = launch(PERMISSION_GRANTED);
        // While the process is reported in the foreground, stopping the splash shows no toast.
        // Once the process is reported as IMPORTANCE_BACKGROUND, stopping the covering splash
        // shows the warning.
        splash.pause().stop();
        assertNull(ShadowToast.getTextOfLatestToast());
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Robolectric.buildActivity(SplashActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().pause().stop();
        assertEquals("请注意,页面有可能被劫持!!!", ShadowToast.getTextOfLatestToast());
    }
}
