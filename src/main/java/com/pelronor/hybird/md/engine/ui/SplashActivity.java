/*
 * Launch splash screen that shows the "splash" drawable full screen. On API 23 and higher it first
 * requests every permission declared in the manifest. Whether they are granted or denied, it then
 * runs an async chain that clears the cache, optionally runs an integrity check, and finally calls
 * skip. A copy started with "isTem" skips the chain and only waits for the local
 * "com.pelronor.splashfinish" broadcast to close. The static isSkip flag turns on an activity
 * check in onStop once skip has run. The back key is consumed.
 */
package com.pelronor.hybird.md.engine.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelronor.hybird.md.engine.context.MDApplication;
import com.pelronor.hybird.md.engine.util.AntiHijackingUtil;
import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;
import com.pelronor.hybird.md.engine.util.MDUpdateUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.util.cache.AppVersionCache;
import com.pelronor.hybird.md.engine.util.cache.CacheCleaner;

import log.Logger;

import update.IntegrityChecker;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends Activity {

    /**
     * Shared by all instances and set to true in skip; nothing here sets it back to false.
     */
    private static AtomicBoolean isSkip = new AtomicBoolean(false);
    public static final String SPLASH = "splash";
    /**
     * PermissionUtils uses this code, and onRequestPermissionsResult passes the result back to it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private SplashHandler handler;
    private PermissionUtils.OnPermissionListener permissionListener;

    public SplashActivity() {
    }

    /**
     * MDMainActivity and a new SplashActivity on top of it are started in one call, so the splash
     * covers main while main loads. Main closes it later with "com.pelronor.splashfinish". The
     * no-animation transition hides the switch.
     */
    private static void skip(SplashActivity splashActivity) {
        Intent intent = new Intent(splashActivity, MDMainActivity.class);
        Intent skipIntent = new Intent(splashActivity, SplashActivity.class);
        skipIntent.putExtra("isTem", true);
        splashActivity.startActivities(new Intent[]{intent, skipIntent});
        // Set right after launching, so this instance's own onStop, as the new activities cover
        // it, already runs the check.
        isSkip.set(true);
        int animId = MDResourcesUtil.getResAnimID("loading_no_anim");
        splashActivity.overridePendingTransition(animId, animId);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
        LinearLayout.LayoutParams fllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(fllp);
        if (MDResourcesUtil.getResDrawableID(SPLASH) > 0) {
            linearLayout.setBackgroundResource(MDResourcesUtil.getResDrawableID(SPLASH));
        } else {
            linearLayout.setBackgroundResource(MDResourcesUtil.getResDrawableID(SPLASH));
        }

        this.setContentView(linearLayout);

        this.handler = new SplashHandler(this);
        // Both outcomes go on to loadAppFile, so a denied permission never stops startup; denied
        // names are logged joined with no separator.
        this.permissionListener = new PermissionUtils.OnPermissionListener() {
            public void onPermissionGranted() {
                Logger.log("onPermissionGranted");
                loadAppFile();
            }

            public void onPermissionDenied(String[] deniedPermissions) {
                StringBuilder sb = new StringBuilder();
                for (String permission : deniedPermissions) {
                    sb.append(permission);
                }

                Logger.log(sb.toString());
                loadAppFile();
            }
        };
        // Listens for "com.pelronor.splashfinish", which BaseLoadedFinish sends to close this
        // screen.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.broadcastReceiver, new IntentFilter("com.pelronor.splashfinish"));

        // Runs after the receiver is registered, so a close broadcast sent at any later point is
        // caught.
        this.inspectPermission();
    }

    private void inspectPermission() {
        // Below API 23 permissions are granted at install, so no runtime request is made; if the
        // package lookup fails, startup continues without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.loadAppFile();
        } else {
            try {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
                PermissionUtils.requestPermissions(this, PERMISSION_REQUEST_CODE, packageInfo.requestedPermissions, this.permissionListener, null);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d(e.getMessage());
                this.loadAppFile();
            }
        }
    }

    /**
     * An "isTem" extra set to true skips the cache clear and everything chained after it. This
     * activity then waits for "com.pelronor.splashfinish". The chain is: cache clear, then
     * checkApkWidgetUpdate, then either skip or WidgetUpdateTask.
     */
    private void loadAppFile() {
        // The chain runs when there is no intent, no extras, or "isTem" is false or absent; only
        // "isTem" = true skips it.
        if (this.getIntent() == null || this.getIntent().getExtras() == null || !this.getIntent().getExtras().getBoolean("isTem", false)) {
            new CacheClearTask(this).execute();
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionUtils can call the listener given to
        // requestPermissions.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Closes with the same no-animation transition that skip uses, so the switch to
            // MDMainActivity stays hidden.
            if (intent.getAction().equals("com.pelronor.splashfinish")) {
                SplashActivity.this.finish();
                int animid = MDResourcesUtil.getResAnimID("loading_no_anim");
                SplashActivity.this.overridePendingTransition(animid, animid);
            }

        }
    };

    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and the listener held by
        // PermissionUtils is cleared.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.broadcastReceiver);
        super.onDestroy();
        this.permissionListener = null;
        this.broadcastReceiver = null;
        this.handler = null;
        PermissionUtils.setOnPermissionListener(null);
    }

    private static class CacheClearTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * A WeakReference, so the task does not keep a destroyed splash reachable while the cache
         * clear runs.
         */
        private WeakReference<SplashActivity> activityRef;

        public CacheClearTask(SplashActivity splashActivity) {
            this.activityRef = new WeakReference<SplashActivity>(splashActivity);
        }

        protected Boolean doInBackground(Void... params) {
            // The Boolean result is not checked in onPostExecute, so the chain continues whether
            // or not clearing succeeds.
            return CacheCleaner.clear(MDApplication.getContext().getCacheDir().getPath());
        }

        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A splash closed meanwhile goes no further; one recreated runs its own task.
            SplashActivity splashActivity = this.activityRef.get();
            if (splashActivity != null && !splashActivity.isDestroyed()) {
                SplashActivity.checkApkWidgetUpdate(splashActivity);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes it, so back cannot leave the splash; other keys
        // get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private static void checkApkWidgetUpdate(SplashActivity splashActivity) {
        // The integrity check runs only in release builds when MDUpdateUtil reports that it is
        // needed; otherwise skip runs immediately.
        if (MDConstants.PATH_REALSE && MDUpdateUtil.isNeedUpdateWidget(splashActivity)) {
            new WidgetUpdateTask(splashActivity).execute();
        } else {
            skip(splashActivity);
        }
    }

    protected void onStop() {
        super.onStop();
        // The check runs only after skip has happened; a false result from
        // AntiHijackingUtil.checkActivity shows a long Toast.
        if (SplashActivity.isSkip.get() && !AntiHijackingUtil.checkActivity(this)) {
            Toast.makeText(this, "请注意,页面有可能被劫持!!!", Toast.LENGTH_LONG).show();
        }
    }

    private static class WidgetUpdateTask extends AsyncTask<Void, Void, Boolean> {
        private SplashActivity activity;

        public WidgetUpdateTask(SplashActivity splashActivity) {
            this.activity = splashActivity;
        }

        protected Boolean doInBackground(Void... params) {
            // IntegrityChecker.check runs on the background thread.
            return IntegrityChecker.check(this.activity);
        }

        protected void onPostExecute(Boolean aBoolean) {
            // On success the current version name is saved before skip runs. On failure this
            // splash finishes without starting MDMainActivity.
            if (aBoolean) {
                AppVersionCache.getInstance().saveVersionName(MDNativeUtils.getAppVersionName(this.activity));
                SplashActivity.skip(this.activity);
            } else {
                this.activity.finish();
            }

        }
    }

    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity splashActivity) {
            this.activityRef = new WeakReference<SplashActivity>(splashActivity);
        }

        /**
         * The message content is ignored; any message starts checkApkWidgetUpdate if the activity
         * is still referenced.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() != null) {
                SplashActivity.checkApkWidgetUpdate(this.activityRef.get());
            }

        }
    }
}
