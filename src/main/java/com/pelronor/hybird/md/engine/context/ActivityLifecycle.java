/*
 * Forwards only the resume event of each activity in the process to one optional listener; the
 * other lifecycle callbacks do nothing. The listener field is package-private so MDApplication can
 * set or replace it at any time.
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by MDApplication; tells its listener when an activity is displayed (resumed).
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface ActivityLifecycleListener {
        void onActivityDisplayed(Activity activity);
    }

    ActivityLifecycleListener listener;

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume, not create, counts as displayed, so the listener hears of an activity again each
        // time it comes back to the front; with no listener set the event is dropped.
        if (listener != null) {
            listener.onActivityDisplayed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
