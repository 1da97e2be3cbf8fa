package com.pelronor.hybird.md.engine.widget;

/**
 * Page dialogs report the pressed button through {@link Callback}.
 */
public class UIDialog {

    public interface Callback {
        /**
         * @param buttonIndex index of the pressed button in the param's buttons
         * @param text        the prompt's typed text; null for an alert
         */
        void onResult(int buttonIndex, String text);
    }
}
