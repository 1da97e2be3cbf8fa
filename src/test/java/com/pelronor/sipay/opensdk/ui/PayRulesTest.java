/*
 * Runs the payment screen against the stub server and checks three rules: how the account balance
 * splits the bill, which UnionPay results raise a dialog, and refusal of a wrongly signed request.
 */
package com.pelronor.sipay.opensdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelronor.sipay.opensdk.util.Constants;

import org.junit.Test;

/** The rules the payment screen rests on: amounts and the mixed branch, UnionPay results, the sign key. */
public class PayRulesTest extends PayTestBase {

    @Test
    public void amountsAndTheMixedBranchFollowTheBalance() throws Exception {
        open();
        // 3000 shows as 30 paid from the account, and 40 - 30 = 10 is still due, 40 being the
        // personal share the zero case shows.
        frag.medicalBalance = 3000;
        frag.refreshAmounts();
        assertEquals("30", value("本次个账支付"));
        assertTrue(find(TextView.class, "还需支付: ").isShown());
        assertEquals("10", value("还需支付: "));
        // With a zero balance the toggle ends off and disabled, and the whole 40 stays due.
        frag.medicalBalance = 0;
        frag.refreshAmounts();
        assertTrue(find(TextView.class, "您医保账户余额为零,请选择其他支付方式").isShown());
        ToggleButton toggle = find(ToggleButton.class, null);
        assertFalse(toggle.isChecked() || toggle.isEnabled());
        assertEquals("40", value("还需支付: "));
    }

    @Test
    public void unionPayFailCancelAndBadResultData() throws Exception {
        open();
        String[][] cases = {{"fail", "银联支付失败"}, {"cancel", "用户取消银联支付"}};
        for (String[] c : cases) {
            // -1 is Activity.RESULT_OK; each message must be gone once its dialog is dismissed.
            activity.onActivityResult(10, -1, new Intent().putExtra("pay_result", c[0]));
            assertEquals(c[1], dialogText());
            clickDialog("确定");
            assertNull(dialogText());
        }
        activity.onActivityResult(10, 0, null); // backed out of the plugin: no result Intent
        assertNull(dialogText());
        // A success with unreadable result_data must leave no progress showing and the activity
        // open.
        activity.onActivityResult(10, -1, new Intent().putExtra("pay_result", "success").putExtra("result_data", "x"));
        assertFalse(frag.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() throws Exception {
        start();
        // start() sets Constants.sign to "", so the stale key goes in after it; open() is not used
        // because it waits for the bill.
        Constants.sign = "stale";
        launch();
        waitFor(() -> dialogText() != null);
        assertEquals("签名错误", dialogText());
    }
}
