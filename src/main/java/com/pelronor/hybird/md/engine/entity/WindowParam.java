package com.pelronor.hybird.md.engine.entity;

/**
 * 窗口参数: the window's name, its src as configured and the URL its WebView loads.
 */
public class WindowParam {
    public String name;
    public String url;
    public String realUrl;
}
