/*
 * Tests the payment screen against the stub server. The request chain fills in the bill, the SMS
 * hint with a masked phone number and four third-party channels, and failures end in a dialog.
 * PayTestBase supplies starting the server, launching the activity and waiting.
 */
package com.pelronor.sipay.opensdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelronor.sipay.opensdk.util.Constants;

import org.junit.Test;

/** Job 1: the request chain fills the payment screen; a server or network error ends in a dialog. */
public class OpenPayScreenTest extends PayTestBase {

    @Test
    public void requestChainShowsTheBillAndChannels() throws Exception {
        open();
        assertEquals(32, Constants.sign.length());
        assertEquals("张三", value("姓名"));
        assertEquals("100", value("总费用"));
        assertEquals("60", value("统筹报销"));
        assertEquals("40", value("个人需支付"));
        assertEquals("50", value("个人账户余额"));
        assertEquals("40", value("本次个账支付"));
        // A balance of 50 covers the whole personal share of 40, so the account pays 40 and the
        // remaining-to-pay row stays hidden.
        assertFalse(find(TextView.class, "还需支付: ").isShown());
        assertTrue(find(TextView.class, "交易验证码将发送到您138****8000的手机号上").isShown());
        String[] names = {"银联", "支付宝", "微信", "壹钱包"};
        for (int i = 0; i < 4; i++) {
            // Channel radio buttons have ids 1041 to 1044, in the order of the names above.
            assertEquals(names[i], ((RadioButton) activity.findViewById(1041 + i)).getText());
        }
        // No progress bar remains once loading has ended.
        assertEquals(null, find(android.widget.ProgressBar.class, null));
    }

    @Test
    public void serverErrorShowsItsMessageAndOkEndsTheSdk() throws Exception {
        // With this user the stub replies with an error whose message the dialog shows. Pressing
        // OK finishes the activity with RESULT_OK as its result.
        start("user_id=U2");
        launch();
        waitFor(() -> dialogText() != null);
        assertEquals("用户信息不符", dialogText());
        clickDialog("确定");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, yhsicode());
    }

    @Test
    public void networkFailureShowsNoConnection() throws Exception {
        start();
        // The stopped server makes every request fail to connect.
        server.stop();
        launch();
        waitFor(() -> dialogText() != null);
        assertEquals("无网络连接", dialogText());
    }
}
