package com.pelronor.hybird.md.engine.entity;

/**
 * What a prompt dialog shows: an alert's title, message and buttons, plus the input's initial text.
 */
public class UIPromptParam extends UIAlertParam {
    public String text;
}
