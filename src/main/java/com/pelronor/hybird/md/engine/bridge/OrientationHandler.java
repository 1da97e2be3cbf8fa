package com.pelronor.hybird.md.engine.bridge;

/**
 * Sets the screen orientation (an ActivityInfo.SCREEN_ORIENTATION_* value).
 */
public interface OrientationHandler {
    void submit(int direction);
}
