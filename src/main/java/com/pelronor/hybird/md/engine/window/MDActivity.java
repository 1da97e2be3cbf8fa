package com.pelronor.hybird.md.engine.window;

import android.app.Activity;

import com.pelronor.hybird.md.engine.entity.WindowParam;

/**
 * An activity showing MDWindows in the container whose id setContainerViewId returns. It sets no
 * content view itself.
 */
public abstract class MDActivity extends Activity {
    private MDFragmentManager mdFragmentManager;

    protected abstract int setContainerViewId();

    public MDFragmentManager getMdFragmentManager() {
        if (mdFragmentManager == null) {
            mdFragmentManager = new MDFragmentManager(getFragmentManager());
        }
        return mdFragmentManager;
    }

    /**
     * Opens a window loading param.realUrl, named param.name.
     */
    public void startWindow(WindowParam param) {
        getMdFragmentManager().addWindow(setContainerViewId(), MDWindow.newInstance(param), param.name);
    }
}
