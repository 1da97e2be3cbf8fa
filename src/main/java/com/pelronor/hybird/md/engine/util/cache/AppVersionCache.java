package com.pelronor.hybird.md.engine.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelronor.hybird.md.engine.context.MDApplication;

/**
 * The app version name the widget was last checked for (SharedPreferences).
 */
public class AppVersionCache {
    private static final String KEY_VERSION_NAME = "versionName";
    private static final AppVersionCache INSTANCE = new AppVersionCache();

    public static AppVersionCache getInstance() {
        return INSTANCE;
    }

    public void saveVersionName(String versionName) {
        preferences().edit().putString(KEY_VERSION_NAME, versionName).apply();
    }

    /** The saved version name, "" before the first save. */
    public String getVersionName() {
        return preferences().getString(KEY_VERSION_NAME, "");
    }

    private SharedPreferences preferences() {
        return MDApplication.getContext().getSharedPreferences("md_app_version", Context.MODE_PRIVATE);
    }
}
