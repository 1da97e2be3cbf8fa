package com.pelronor.hybird.md.engine.entity;

/**
 * What an alert dialog shows: a title, a message and one button per label.
 */
public class UIAlertParam {
    public String title;
    public String message;
    public String[] buttons;
}
