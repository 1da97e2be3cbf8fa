/*
 * Drives the app's start in a Robolectric test by following the chain of activity launches
 * breadth-first from the launcher intent, printing one line per event. The last permission request
 * of each created activity is granted. Background tasks and main-looper messages are then drained,
 * and activities that finished are dropped. Once no launches are pending, the root WebView's
 * page-finished callback is fired by hand and everything is drained again. The test then prints
 * the dialogs on show and the activities still running.
 */
package com.pelronor.hybird.md.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Start 1, the hybrid app: starts it from the manifest's launcher intent, then every activity each one
 * starts, grants the permissions it asks for, lets the root page finish loading as a WebView reports it,
 * and prints what shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final List<Activity> running = new ArrayList<>();
    /**
     * AsyncTask work lands here and runs only when settle calls runAll, so each step's background
     * work finishes at a known point.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Application app = RuntimeEnvironment.getApplication();
        Deque<Intent> toStart = new ArrayDeque<>();
        toStart.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        WebView root = null;
        while (!toStart.isEmpty()) {
            Intent intent = toStart.poll();
            // The class comes from the intent's component; setup takes the activity through
            // create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            running.add(activity);
            System.out.println("created  " + activity.getLocalClassName() + (intent.hasExtra("isTem") ? " (covering main)" : ""));
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("asks     " + Arrays.toString(asked.requestedPermissions) + ": granted");
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // An int array of zeros marks every permission as granted, since
                // PERMISSION_GRANTED is 0.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            settle();
            if (activity instanceof MDMainActivity) {
                // Kept so the page-finished callback can be fired once all launches have settled.
                root = ((MDMainActivity) activity).getMdFragmentManager().findWindowFragment("root").getMainWebview();
                System.out.println("window   root loads " + shadowOf(root).getLastLoadedUrl());
            }
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component name no class to build, so they are skipped.
                if (next.getComponent() != null) {
                    started.add(0, next); // the shadow hands out the latest first
                }
            }
            // Appended after the intents already waiting, so activities start in breadth-first
            // order.
            toStart.addAll(started);
        }
        System.out.println("page     root finished loading");
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // with the last loaded URL.
        shadowOf(root).getWebViewClient().onPageFinished(root, shadowOf(root).getLastLoadedUrl());
        settle();
        if (ShadowDialog.getShownDialogs().isEmpty()) {
            System.out.println("dialog   none");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog   " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
        for (Activity activity : running) {
            System.out.println("showing  " + activity.getLocalClassName());
        }
    }

    /** Runs the queued tasks and main-thread messages, then reports the activities that finished. */
    private void settle() {
        // Background tasks run before the main looper idles, so results they post to the main
        // thread are handled in the same call.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Iterates over a copy because finished activities are removed from running inside the
        // loop.
        for (Activity activity : new ArrayList<>(running)) {
            if (activity.isFinishing()) {
                System.out.println("finished " + activity.getLocalClassName());
                running.remove(activity);
            }
        }
    }
}
