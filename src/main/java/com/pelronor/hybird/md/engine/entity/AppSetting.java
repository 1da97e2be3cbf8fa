package com.pelronor.hybird.md.engine.entity;

import com.google.gson.JsonArray;

/**
 * config.json "appSetting".
 */
public class AppSetting {
    public boolean autoLaunch;
    /** Device UUIDs allowed to run the app; empty means no restriction. */
    public JsonArray whitelist;
    public boolean debugMode;
    /** unknown, portrait, portraitUpsideDown, landscapeLeft or landscapeRight. */
    public String appOrientation;
    /** The windows' background colour, e.g. "#ffffff". */
    public String frameBackground;
    public boolean statusBarAppearance;
    public boolean fullScreen;
}
