/*
 * Stand-in for UnionPay's payment plugin class com.unionpay.UPPayAssistEx (not served by any
 * registry), written from the SDK's calls only. startPay starts nothing, so no payment is made and
 * no result comes back; the plugin would answer through the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static void startPay(Activity activity, String spId, String sysProvider, String tradeNo, String mode) {
    }
}
