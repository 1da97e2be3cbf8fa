package com.pelronor.hybird.md.engine.entity;

/**
 * The widget's config.json, as read by MDConfigLoad.
 */
public class ConfigInfo {
    public String defaultSrc;
    public AppSetting appSetting;
    public AppInfo appInfo;
}
