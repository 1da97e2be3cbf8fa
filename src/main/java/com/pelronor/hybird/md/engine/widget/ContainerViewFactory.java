/*
 * Creates a FrameLayout that fills its parent in both directions, so windows added to it stack on
 * top of one another; it gets no id here.
 */
package com.pelronor.hybird.md.engine.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds the container the windows are placed in.
 */
public class ContainerViewFactory {

    public static FrameLayout create(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
