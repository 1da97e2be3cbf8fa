package com.pelronor.hybird.md.engine.entity;

/**
 * config.json "appInfo".
 */
public class AppInfo {
    /** MD5 of the signing certificate (checked in release builds). */
    public String signInfo;
    public String appuid;
    public String useruid;
}
