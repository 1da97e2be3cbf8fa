/*
 * Keeps a static reference to the running Application so code without a Context can reach one, and
 * registers one ActivityLifecycle whose listener callers set through this class.
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest).
 */
public class MDApplication extends Application {
    private static MDApplication instance;
    private final ActivityLifecycle activityLifecycle = new ActivityLifecycle();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(activityLifecycle);
    }

    public static MDApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public void setActivityLifecycleListener(ActivityLifecycle.ActivityLifecycleListener listener) {
        activityLifecycle.listener = listener;
    }
}
