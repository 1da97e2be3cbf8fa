/*
 * Each window is a Fragment whose view is a single JavaScript-enabled WebView, built in
 * onCreateView from the name and URL that newInstance put in its arguments. Keeping these values
 * in arguments rather than fields lets the framework recreate the fragment with the same page.
 */
package com.pelronor.hybird.md.engine.window;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelronor.hybird.md.engine.entity.WindowParam;
import com.pelronor.hybird.md.engine.util.MDConstants;

/**
 * A window: one WebView loading its param's realUrl, on the MDConstants.FRAME_BACKGROUNDCOLOR
 * background. When the "root" window's page has finished loading it broadcasts
 * "com.pelronor.html.loadingfinish" locally.
 */
public class MDWindow extends Fragment {
    private WebView mainWebview;

    static MDWindow newInstance(WindowParam param) {
        Bundle args = new Bundle();
        args.putString("name", param.name);
        args.putString("realUrl", param.realUrl);
        MDWindow window = new MDWindow();
        window.setArguments(args);
        return window;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a window named exactly "root" broadcasts; the flag is final so the client below can
        // capture it.
        final boolean root = "root".equals(getArguments().getString("name"));
        mainWebview = new WebView(getActivity());
        mainWebview.getSettings().setJavaScriptEnabled(true);
        // parseColor throws IllegalArgumentException for a string it cannot read, so
        // FRAME_BACKGROUNDCOLOR must be a #RRGGBB or #AARRGGBB value.
        mainWebview.setBackgroundColor(Color.parseColor(MDConstants.FRAME_BACKGROUNDCOLOR));
        mainWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page the WebView finishes, later navigations included, so
                // the broadcast repeats each time the root window loads a new URL.
                if (root) {
                    // The application context keeps the LocalBroadcastManager singleton from
                    // holding on to the activity.
                    LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).sendBroadcast(new Intent("com.pelronor.html.loadingfinish"));
                }
            }
        });
        mainWebview.loadUrl(getArguments().getString("realUrl"));
        return mainWebview;
    }

    /**
     * Null until onCreateView has run, which is why MDFragmentManager checks it before
     * dispatching.
     */
    public WebView getMainWebview() {
        return mainWebview;
    }
}
