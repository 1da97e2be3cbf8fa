/*
 * Resizes an activity's content view to the part of the window left visible while the soft
 * keyboard is open. assist attaches a LayoutListener, which keeps the instance reachable and calls
 * onLayoutChanged on each layout pass. The content view must already be set before assist is
 * called, because its first child is the view that gets resized.
 */
package com.pelronor.sipay.opensdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 解决键盘弹出时界面不能自适应的问题，该类解决adjustResize属性被设为无效。
 *
 */
public class SoftKeyboardAdjuster {
    
    private int lastVisibleHeight;
    
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    
    private SoftKeyboardAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        
        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }
    
    final void onLayoutChanged() {
        int visibleHeight = getVisibleHeight();
        
        if(visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keybHeight = rootHeight - visibleHeight;
            // A gap of more than a quarter of the root height counts as a keyboard: with root 1920
            // and visible 1000 the gap is 920 > 480, so the height becomes 1000; with visible 1800
            // the gap is 120, so the height stays 1920.
            if(keybHeight > rootHeight/4) {
                contentParams.height = rootHeight - keybHeight;
            }
            else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
    
    public static void assist(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }
    
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
