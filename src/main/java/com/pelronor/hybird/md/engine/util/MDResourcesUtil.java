/*
 * Resolves a resource id from its name and type against this app's package through getIdentifier.
 * It uses the Application context, so it works only after MDApplication.onCreate has run.
 */
package com.pelronor.hybird.md.engine.util;

import android.content.Context;

import com.pelronor.hybird.md.engine.context.MDApplication;

/**
 * Looks up the app's resources by name; 0 when there is none.
 */
public class MDResourcesUtil {

    public static int getResDrawableID(String name) {
        return getResID(name, "drawable");
    }

    public static int getResAnimID(String name) {
        return getResID(name, "anim");
    }

    private static int getResID(String name, String type) {
        Context context = MDApplication.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
