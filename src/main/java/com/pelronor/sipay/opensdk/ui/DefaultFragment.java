/*
 * BaseFragment subclass that adds nothing of its own to the shared helpers.
 */
package com.pelronor.sipay.opensdk.ui;

public class DefaultFragment extends BaseFragment {

    public DefaultFragment() {
    }

}
