/*
 * Tests the payment steps against the stub server. They cover sending the SMS code with its
 * 60-second resend countdown, paying from the medical account alone, mixing it with a third-party
 * channel, paying by channel alone, the checks made before paying, and cancelling. Each payment is
 * read back from the order the server last received and the balance it holds; amounts there are
 * hundredths of the displayed figures. The SDK's end is read as a result code through yhsicode.
 */
package com.pelronor.sipay.opensdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-7: SMS code, the three ways to pay, the checked mistakes and cancelling. */
public class PayFlowTest extends PayTestBase {

    /**
     * Formats the last order as channel:money, the mixture flag, then mixture channel:money, or
     * returns null when nothing was ordered. For example, an account-only payment of 40 reads
     * "MI101:4000 false :0".
     */
    private String order() {
        Map<String, Object> o = server.lastOrder();
        return o == null ? null : o.get("channel_id") + ":" + o.get("channel_money") + " " + o.get("mixture_flag")
                + " " + o.get("mixture_channel_id") + ":" + o.get("mixture_channel_money");
    }

    @Test
    public void sendCodeCountsDownAndSendsTheCode() throws Exception {
        open();
        Button send = find(Button.class, "发送");
        send.performClick();
        assertFalse(send.isEnabled());
        // The countdown starts at 60 and the button stays disabled while it runs.
        assertEquals("(60)", send.getText().toString());
        waitFor(() -> server.smsCode() != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After 59 seconds the button is still disabled; two more seconds pass 60 and it is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isEnabled());
    }

    @Test
    public void medicalAccountAlonePaysAndEndsWithCode1() throws Exception {
        open();
        typeCode();
        pay();
        // The account pays the whole share of 4000, so the default balance of 5000 (shown as 50)
        // drops to 1000.
        assertEquals("MI101:4000 false :0", order());
        assertEquals(1000, server.balance());
        assertTrue(onResultScreen());
        assertTrue(find(TextView.class, "100").isShown());
        // On the result screen a back press asks nothing, and the result button finishes the SDK
        // with code 1.
        activity.onBackPressed();
        assertNull(dialogText());
        find(Button.class, "5)").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, yhsicode());
    }

    @Test
    public void mixedUnionPayChecksTheCodeThenPaysTheRestAfterTheUnionPayResult() throws Exception {
        open("balance=3000");
        // A balance of 3000 (shown as 30) against a share of 40 leaves 10 to pay.
        assertEquals("10", value("还需支付: "));
        activity.findViewById(1041).performClick();
        typeCode();
        pay();
        // The order mixes 3000 from the account with 1000 from UnionPay. The balance is untouched
        // until the UnionPay result arrives.
        assertEquals("MI101:3000 true UP1041:1000", order());
        assertEquals(3000, server.balance());
        // -1 is RESULT_OK. A cancel result shows the cancel dialog and stays on the payment
        // screen, so paying again sends a new order object.
        activity.onActivityResult(10, -1, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("用户取消银联支付", dialogText());
        clickDialog("确定");
        assertFalse(onResultScreen());
        Map<String, Object> cancelled = server.lastOrder();
        activity.findViewById(1041).performClick();
        pay();
        assertNotSame(cancelled, server.lastOrder());
        // A success result with result_data opens the result screen, and only then is the
        // account's 3000 taken, leaving 0.
        activity.onActivityResult(10, -1, new Intent().putExtra("pay_result", "success").putExtra("result_data", "{}"));
        waitFor(this::onResultScreen);
        assertEquals(0, server.balance());
    }

    @Test
    public void mixedAlipayGoesOnOnlyOnStatus9000() throws Exception {
        open("balance=3000");
        activity.findViewById(1042).performClick();
        typeCode();
        pay();
        assertEquals("MI101:3000 true AL1042:1000", order());
        // Waits for a dialog with an empty message and dismisses it. It then posts message 1,
        // carrying resultStatus 9000, to the screen's handler.
        waitFor(() -> "".equals(dialogText()));
        clickDialog("确定");
        frag.messageHandler.obtainMessage(1, Map.of("resultStatus", "9000")).sendToTarget();
        waitFor(this::onResultScreen);
        // The SDK ends with code 1 between 4 and 6 seconds after the result screen appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, yhsicode());
    }

    @Test
    public void thirdPartyOnlyPaysTheWholeShareWithoutCode() throws Exception {
        open();
        // With the toggle off the code field hides, and the whole share of 40 goes to the channel.
        // No code is needed, and the balance stays 5000.
        find(ToggleButton.class, null).setChecked(false);
        assertFalse(find(EditText.class, null).isShown());
        assertEquals("40", value("还需支付: "));
        activity.findViewById(1041).performClick();
        pay();
        assertEquals("UP1041:4000 false :0", order());
        assertEquals(5000, server.balance());
    }

    @Test
    public void walletPaysAloneOrWithTheAccount() throws Exception {
        open("balance=3000");
        find(ToggleButton.class, null).setChecked(false);
        activity.findViewById(1044).performClick();
        pay();
        assertEquals("YQ1044:4000 false :0", order());
        // Turning the account back on requires the code again and splits 3000 from the account
        // with 1000 from the wallet.
        find(ToggleButton.class, null).setChecked(true);
        typeCode();
        pay();
        assertEquals("MI101:3000 true YQ1044:1000", order());
    }

    @Test
    public void resultScreenClosedBeforeTheCountdownEndsStopsCounting() throws Exception {
        open();
        typeCode();
        pay();
        assertTrue(onResultScreen());
        // Destroys the result screen before its countdown ends. Idling 6 seconds then lets any
        // remaining ticks run against the destroyed activity; the test passes if nothing fails.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void mistakesAreCaughtBeforePaying() throws Exception {
        open("balance=3000");
        activity.findViewById(1042).performClick();
        pay();
        // The checks come in this order: a missing code, then a wrong code, then, with the account
        // off and every channel cleared, a missing channel.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        find(EditText.class, null).setText("123456");
        pay();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        find(ToggleButton.class, null).setChecked(false);
        frag.channelIdMap.clear();
        ((android.widget.RadioGroup) activity.findViewById(1042).getParent()).clearCheck();
        pay();
        assertEquals("请选择第三方支付渠道", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server.
        assertNull(order());
    }

    @Test
    public void cancelAsksFirstAndEndsWithCode102() throws Exception {
        open();
        activity.onBackPressed();
        // A back press asks for confirmation, and the cancel button keeps the payment screen open.
        assertEquals("您还没有完成支付，确认取消支付?", dialogText());
        clickDialog("取消");
        assertNull(dialogText());
        assertFalse(activity.isFinishing());
        // The action button asks the same question; confirming finishes the SDK with code 102.
        frag.actionButton.performClick();
        clickDialog("确认");
        assertTrue(activity.isFinishing());
        assertEquals(102, yhsicode());
    }
}
