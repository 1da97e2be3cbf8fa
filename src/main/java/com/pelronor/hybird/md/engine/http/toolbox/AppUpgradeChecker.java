/*
 * Reads the cached config and, when it has an appInfo, sends a VersionRequest carrying the app's
 * user and app ids; without appInfo nothing is sent.
 */
package com.pelronor.hybird.md.engine.http.toolbox;

import android.app.Activity;

import com.pelronor.hybird.md.engine.entity.AppInfo;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;

/**
 * The version check of app-loader builds: a VersionRequest for the config's appInfo, none without it.
 */
public class AppUpgradeChecker {
    private final Activity activity;

    public AppUpgradeChecker(Activity activity) {
        this.activity = activity;
    }

    public void send() {
        AppInfo appInfo = MDConfigLoad.loadConfigInfo(activity.getApplicationContext()).appInfo;
        if (appInfo == null) {
            return;
        }
        // The request keeps the activity so that its reply can show a dialog on it.
        VersionRequest versionRequest = new VersionRequest(activity);
        versionRequest.setParams(versionRequest.buildParams(appInfo.useruid, appInfo.appuid));
        versionRequest.send();
    }
}
