/*
 * Main activity that hosts the app's web windows. onCreate keeps any push payload that came with a
 * "jpush" intent and builds a full-screen frame around a fragment container with a fixed ID. It
 * then loads the config synchronously and passes it to loadIndex. loadIndex applies the debug,
 * orientation, background, status bar and full-screen settings, runs the version check and opens
 * the "root" window at defaultSrc. Once the base class reacts to the page-loaded broadcast,
 * handleSplashFinish passes the saved push payload to the root window's web view through JsBridge.
 */
package com.pelronor.hybird.md.engine.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelronor.hybird.md.engine.bridge.OrientationHandler;
import com.pelronor.hybird.md.engine.context.ActivityLifecycle;
import com.pelronor.hybird.md.engine.context.MDApplication;
import com.pelronor.hybird.md.engine.entity.ConfigInfo;
import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.http.toolbox.AppUpgradeChecker;
import com.pelronor.hybird.md.engine.http.toolbox.VersionRequest;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.MDStatusBarUtil;
import com.pelronor.hybird.md.engine.util.MDWebPathUtil;
import com.pelronor.hybird.md.engine.webview.JsBridge;
import com.pelronor.hybird.md.engine.widget.ContainerViewFactory;
import com.pelronor.hybird.md.engine.window.MDWindow;

import log.DebugMode;
import log.ErrorLog;
import log.Logger;

import loader.LoaderState;

/**
 * 主Activity;生命周期：onCreate()->loadIndex()->openRootWindow()
 */
public class MDMainActivity extends BaseLoadedFinish implements OrientationHandler {

    private FrameLayout viewContainer;

    /**
     * Stays null unless onCreate receives a "jpush" intent; handleSplashFinish reads it once, and
     * only a non-empty value is forwarded.
     */
    private String jpushData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // Only an intent whose action is exactly "jpush" is read; a missing bundle or key leaves
        // jpushData null, which is logged as well.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("jpush")) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    jpushData = bundle.getString("jpushData");
                }
                Logger.log(jpushData);
            }
        }

        //页面主体框架
        LinearLayout frame = new LinearLayout(this.getApplicationContext());
        LinearLayout.LayoutParams fllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(fllp);
        frame.setBackgroundColor(Color.TRANSPARENT);

        viewContainer = ContainerViewFactory.create(this.getApplicationContext());
        // The ID comes from the overridable setContainerViewId, so a subclass that overrides it
        // changes the container's ID here as well.
        viewContainer.setId(setContainerViewId());

        //指定的fragment容器
        frame.addView(viewContainer);

        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the content area when it opens
        // instead of letting it cover the page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(frame);

        // This runs on the main thread; in appLoader mode before LoaderState reports loaded, the
        // result is null, so loadIndex logs an error and no root window opens.
        loadIndex(handleLoadConfigInfo());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Putting the constant first avoids a null action; the "extra" value is dispatched as
        // "notifyclicked" even when it is null, and the "jpush" check runs only in onCreate.
        if ("com.pelronor.sendLocalNotification".equals(intent.getAction())){
            String extraData = intent.getStringExtra("extra");
            this.getMdFragmentManager().dispatchEvent("notifyclicked",extraData);
        }
    }

    void initDisplayListener() {
        // Makes this activity visible once a SplashActivity reports that it is displayed.
        MDApplication.getInstance().setActivityLifecycleListener(new ActivityLifecycle.ActivityLifecycleListener() {
            @Override
            public void onActivityDisplayed(Activity activity) {
                if (activity instanceof SplashActivity) {
                    MDMainActivity.this.setVisible(true);
                }
            }
        });
    }

    @Override
    protected int setContainerViewId() {
        // Fixed ID given to viewContainer in onCreate.
        return 65537;
    }

    private void openRootWindow(ConfigInfo configInfo) {
        WindowParam param = new WindowParam();
        // handleSplashFinish finds this window by the name "root", so the two strings must stay
        // the same.
        param.name = "root";
        if (configInfo != null) {
            param.url = configInfo.defaultSrc;
            // realUrl is the native path that MDWebPathUtil derives from defaultSrc, while url
            // keeps the raw config value.
            param.realUrl = MDWebPathUtil.getUrlNativePath(configInfo.defaultSrc, null);
        }

        startWindow(param);
    }

    @Override
    public void submit(int direction) {
        // The value goes straight to setRequestedOrientation, so it must be an
        // ActivityInfo.SCREEN_ORIENTATION_* constant; unlike setScreenOrientation, this does not
        // update orientationMap.
        this.setRequestedOrientation(direction);
    }

    private ConfigInfo handleLoadConfigInfo() {
        // Returning null here makes loadIndex stop before it opens any window.
        if (MDConstants.ISAPPLOADER && !LoaderState.isLoaded()) {//appLoader模式
            return null;
        }
        return MDConfigLoad.loadConfigInfo(this.getApplicationContext());
    }

    @Override
    protected void handleSplashFinish() {
        super.handleSplashFinish();
        // This runs after super, so the splash broadcast and both checks come first; if no "root"
        // window is registered yet, the payload is dropped.
        if (!TextUtils.isEmpty(jpushData)) {
            MDWindow mdWindow = getMdFragmentManager().findWindowFragment("root");
            if (mdWindow != null) {
                // The payload is passed as the only argument to the page function named exactly
                // "nofifycationClicked".
                JsBridge.callFunction(mdWindow.getMainWebview(), "nofifycationClicked", new String[]{jpushData});
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Loads the same config off the main thread and passes the result to loadIndex on the main
     * thread through onPostExecute.
     */
    private class LoadConfigTask extends AsyncTask<Void, Void, ConfigInfo> {

        @Override
        protected ConfigInfo doInBackground(Void... params) {
            return handleLoadConfigInfo();
        }

        @Override
        protected void onPostExecute(ConfigInfo configInfo) {
            onConfigLoaded(configInfo);
        }

        protected void onConfigLoaded(ConfigInfo configInfo) {
            loadIndex(configInfo);
        }
    }

    /**
     * Maps the config string to an ActivityInfo constant, applies it, and stores it under both
     * "root" and "appOrientation" in the shared MDConstants.orientationMap. For example,
     * "landscapeLeft" maps to SCREEN_ORIENTATION_LANDSCAPE, and an unmatched string such as "auto"
     * changes nothing.
     */
    private void setScreenOrientation(String orientation) {
        if ("unknown".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            MDConstants.orientationMap.put("root", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            MDConstants.orientationMap.put("appOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if ("portrait".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MDConstants.orientationMap.put("root", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MDConstants.orientationMap.put("appOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("portraitUpsideDown".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            MDConstants.orientationMap.put("root", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            MDConstants.orientationMap.put("appOrientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if ("landscapeLeft".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            MDConstants.orientationMap.put("root", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            MDConstants.orientationMap.put("appOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("landscapeRight".equals(orientation)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            MDConstants.orientationMap.put("root", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            MDConstants.orientationMap.put("appOrientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }


    private void loadIndex(ConfigInfo configInfo) {
        // Either early return leaves the activity without a root window and skips the version
        // check.
        if (configInfo == null) {
            ErrorLog.log("同步html文件出错");
            return;
        }

        if (TextUtils.isEmpty(configInfo.defaultSrc)) {
            ErrorLog.log("读取config.json配置文件出错");
            return;
        }

        // The config can enable DebugMode only outside release builds, and nothing here turns it
        // back off.
        if (configInfo.appSetting != null && configInfo.appSetting.debugMode && !MDConstants.PATH_REALSE) {
            DebugMode.enabled = true;
        }

        if (configInfo.appSetting != null) {
            String orientation = configInfo.appSetting.appOrientation;
            if (!TextUtils.isEmpty(orientation)) {
                setScreenOrientation(orientation);
            }
        }

        if (configInfo.appSetting != null && !TextUtils.isEmpty(configInfo.appSetting.frameBackground)) {
            // Only stored in the shared MDConstants field; the frame built in onCreate keeps its
            // transparent background.
            MDConstants.FRAME_BACKGROUNDCOLOR = configInfo.appSetting.frameBackground;
        }

        if (configInfo.appSetting != null && configInfo.appSetting.statusBarAppearance) {
            MDStatusBarUtil.setStatusBarTransparent(this);
        }

        if (configInfo.appSetting != null && configInfo.appSetting.fullScreen) {
            // Set after setContentView, so the flag is applied to the live window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
        }

        // configInfo is non-null here because of the checks above, and checkVersion relies on that
        // when it reads appInfo.
        checkVersion(configInfo);
        openRootWindow(configInfo);
    }

    /**
     * appLoader mode always uses AppUpgradeChecker. Otherwise a VersionRequest is sent only in
     * release builds where the config has appInfo with both appuid and useruid non-empty.
     */
    private void checkVersion(ConfigInfo configInfo) {
        if (MDConstants.ISAPPLOADER) {
            new AppUpgradeChecker(this).send();
        } else {
            if (MDConstants.PATH_REALSE && configInfo.appInfo != null && !TextUtils.isEmpty(configInfo.appInfo.appuid) && !TextUtils.isEmpty(configInfo
                    .appInfo.useruid)) {
                VersionRequest versionRequest = new VersionRequest(this);
                // buildParams takes useruid first and appuid second.
                versionRequest.setParams(versionRequest.buildParams(configInfo.appInfo.useruid, configInfo.appInfo.appuid));
                versionRequest.send();
            }
        }
    }
}
