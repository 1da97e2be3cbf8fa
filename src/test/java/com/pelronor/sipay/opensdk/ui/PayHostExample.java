package com.pelronor.sipay.opensdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Test;

/**
 * Start 2, the payment SDK as a host app uses it (mvn -q test -Dtest=PayHostExample): the payment
 * stub server with stubs/paystub/data.properties on a free port, YHSiPayActivity started with
 * yhreqflag; prints the bill, pays with the medical account alone and prints the result.
 */
public class PayHostExample extends PayTestBase {

    @Test
    public void payWithTheMedicalAccount() throws Exception {
        open();
        System.out.println("server: " + com.pelronor.sipay.opensdk.net.toolbox.UrlConfig.URL_TEMPLATE);
        for (String label : new String[] {"姓名", "总费用", "统筹报销", "个人需支付", "个人账户余额", "本次个账支付"}) {
            System.out.println(label + ": " + value(label));
        }
        StringBuilder channels = new StringBuilder("channels:");
        for (int id = 1041; id <= 1044; id++) {
            RadioButton b = activity.findViewById(id);
            channels.append(b == null ? "" : " " + id + "=" + b.getText());
        }
        System.out.println(channels);
        typeCode();
        System.out.println("SMS code typed: " + server.smsCode());
        pay();
        System.out.println("result screen: " + onResultScreen() + ", balance left on the server: " + server.balance());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("finished: " + activity.isFinishing() + ", result code: " + shadowOf(activity).getResultCode()
                + ", yhsicode: " + yhsicode());
        assertEquals(1, yhsicode());
    }
}
