package com.pelronor.hybird.md.engine.window;

import android.app.FragmentManager;

import com.pelronor.hybird.md.engine.webview.JsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an activity's windows, finds them by name and sends events to their pages.
 */
public class MDFragmentManager {
    /** The page function each event is passed to: onEngineEvent(name, data). */
    public static final String EVENT_FUNCTION = "onEngineEvent";

    private final FragmentManager fragmentManager;
    private final List<String> windowNames = new ArrayList<String>();

    public MDFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    void addWindow(int containerViewId, MDWindow window, String name) {
        fragmentManager.beginTransaction().add(containerViewId, window, name).commit();
        windowNames.add(name);
    }

    public MDWindow findWindowFragment(String name) {
        return (MDWindow) fragmentManager.findFragmentByTag(name);
    }

    /**
     * Calls onEngineEvent(name, data) in the page of every open window.
     */
    public void dispatchEvent(String name, String data) {
        for (String windowName : windowNames) {
            MDWindow window = findWindowFragment(windowName);
            if (window != null && window.getMainWebview() != null) {
                JsBridge.callFunction(window.getMainWebview(), EVENT_FUNCTION, new String[]{name, data});
            }
        }
    }
}
