/*
 * Base for the engine tests under Robolectric. It drives the launcher flow through
 * SkipSplashActivity and SplashActivity, builds MDMainActivity and simulates the root WebView
 * finishing its load. AsyncTasks go to a paused executor, so background work runs only when a test
 * calls runTasks, and main-looper work runs only when idle is called. Static flags and cached
 * singletons outlive a test in the same JVM, so engineReset clears them both before and after each
 * test.
 */
package com.pelronor.hybird.md.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.pelronor.hybird.md.engine.entity.ConfigInfo;
import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.ui.SkipSplashActivity;
import com.pelronor.hybird.md.engine.ui.SplashActivity;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDConstants;

import java.lang.reflect.Field;
import java.util.Arrays;

import log.DebugMode;
import log.ErrorLog;
import loader.LoaderState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared steps: the app's launch as a launcher starts it, and the root page's load. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineBase {
    protected Application app;
    /**
     * Tasks queued here wait until runAll, so a test can inspect state, or destroy an activity,
     * between a task's scheduling and its completion.
     */
    protected PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void engineSetUp() {
        app = RuntimeEnvironment.getApplication();
        // Sends every AsyncTask to the paused executor instead of running it by default.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Static state back to the debug, non-loader build reading config.json (before and after each test). */
    @Before
    @After
    public void engineReset() throws Exception {
        MDConstants.PATH_REALSE = MDConstants.ISAPPLOADER = DebugMode.enabled = false;
        // Keeps error logging on so ConfigTest can read the messages back from ShadowLog.
        ErrorLog.enabled = true;
        LoaderState.setLoaded(false);
        MDConstants.FRAME_BACKGROUNDCOLOR = "#ffffff";
        MDConstants.orientationMap.clear();
        // Dropping the cached configInfo makes the next config() call re-read config.json, so
        // fields one test changed do not leak into the next.
        clearStatic(MDConfigLoad.class, "configInfo");
        clearStatic(LocalBroadcastManager.class, "mInstance"); // it would keep this test's receivers
    }

    /**
     * Uses reflection because these static fields are not reachable otherwise. Passing null as the
     * instance is how a static field is set.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        // Runs everything already queued on the paused main looper, such as posted runnables and
        // delivered broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the object MDConfigLoad holds, which is the same one the activities read. A test
     * must therefore change it before building the activity it wants affected.
     */
    protected ConfigInfo config() {
        return MDConfigLoad.loadConfigInfo(app);
    }

    protected void sendLocal(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    /** Launcher intent -> SkipSplashActivity -> SplashActivity; answers its permission request and runs its tasks. */
    protected ActivityController<SplashActivity> launch(int answer) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SkipSplashActivity skip = Robolectric.buildActivity(SkipSplashActivity.class, launcher).setup().get();
        // The splash is built from the intent SkipSplashActivity started, just as the launcher
        // chain would deliver it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(skip).getNextStartedActivity()).setup();
        shadowOf(app).clearNextStartedActivities(); // the permission request's own activity
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        // asked is null when the splash requested nothing, for example when the test granted every
        // permission beforehand.
        if (asked != null) {
            // Every requested permission gets the same answer, so PERMISSION_DENIED denies all of
            // them.
            int[] answers = new int[asked.requestedPermissions.length];
            Arrays.fill(answers, answer);
            splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        }
        // Running the tasks only after the permission answer matches the real order; the
        // activities the splash starts are recorded only afterwards.
        runTasks();
        return splash;
    }

    protected void runTasks() {
        tasks.runAll();
        idle();
    }

    protected MDMainActivity main() {
        return main(new Intent(app, MDMainActivity.class));
    }

    /**
     * Static so a test can build the activity from an intent that another activity started.
     */
    protected static MDMainActivity main(Intent intent) {
        return Robolectric.buildActivity(MDMainActivity.class, intent).setup().get();
    }

    protected static String js(MDMainActivity main) {
        return shadowOf(root(main)).getLastEvaluatedJavascript();
    }

    protected static WebView root(MDMainActivity main) {
        // Returns the root window fragment's WebView. This fails with a NullPointerException when
        // no root window was created.
        return main.getMdFragmentManager().findWindowFragment("root").getMainWebview();
    }

    /** What a WebView does when the root page has loaded. */
    protected static void pageFinished(MDMainActivity main) {
        WebView webView = root(main);
        // Reports the last loaded URL as the finished one, as a real WebView would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
    }
}
