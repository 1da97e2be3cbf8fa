/*
 * Checks SDK helpers in isolation: page animations and their alpha fallback, token storage,
 * response and request signing, charset-aware MD5, drawable-to-bitmap conversion, and how
 * BasicNetwork failures map to error codes through ErrorResultFactory.
 */
package com.pelronor.sipay.opensdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.pelronor.sipay.opensdk.model.AnimationConfig;
import com.pelronor.sipay.opensdk.model.Transition;
import com.pelronor.sipay.opensdk.model.Vector2;
import com.pelronor.sipay.opensdk.net.ApiException;
import com.pelronor.sipay.opensdk.net.NetworkResponse;
import com.pelronor.sipay.opensdk.net.RequestParams;
import com.pelronor.sipay.opensdk.net.toolbox.BasicNetwork;
import com.pelronor.sipay.opensdk.net.toolbox.HttpStack;
import com.pelronor.sipay.opensdk.net.toolbox.SignedRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paystub.PaymentStubServer;

/** Job 8 (PageAnimations, TokenStore, SignVerifier), the request sign and the error mapping. */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void pageAnimationsFromTransitionsAndConfigs() {
        Transition t = new Transition();
        t.setType(PageAnimations.PUSH_ANIMATION);
        t.setDirection(PageAnimations.FROM_RIGHT);
        t.setKind(PageAnimations.TYPE_ENTER);
        // A push from the right builds an AnimationSet whose first animation lasts 300 ms.
        AnimationSet push = (AnimationSet) PageAnimations.createTransition(t);
        assertEquals(300, push.getAnimations().get(0).getDuration());
        t.setType(PageAnimations.FADE_ANIMATION);
        assertEquals(2, ((AnimationSet) PageAnimations.createTransition(t)).getAnimations().size());
        // A null transition falls back to an AlphaAnimation, and so does the unknown type "zoom"
        // below.
        assertTrue(PageAnimations.createTransition(null) instanceof AlphaAnimation);
        t.setType("zoom");
        assertTrue(PageAnimations.createTransition(t) instanceof AlphaAnimation);
        t.setType(PageAnimations.PUSH_ANIMATION);
        t.setDirection("diagonal");
        // An unknown direction also falls back, for every kind from TYPE_ENTER to TYPE_POP_EXIT.
        for (int kind = PageAnimations.TYPE_ENTER; kind <= PageAnimations.TYPE_POP_EXIT; kind++) {
            t.setKind(kind);
            assertTrue(PageAnimations.createTransition(t) instanceof AlphaAnimation);
        }
        AnimationConfig config = new AnimationConfig();
        config.duration = 200;
        config.repeatCount = 2;
        config.scale = new Vector2(2, 3);
        config.translate = new Vector2(5, 6);
        // Scale and translate give a set of two animations carrying the config's duration and
        // repeat count; the interpolator stays null.
        Animation set = PageAnimations.createSetAnimation(config);
        assertEquals(200, set.getDuration());
        assertEquals(2, set.getRepeatCount());
        assertEquals(2, ((AnimationSet) set).getAnimations().size());
    }

    @Test
    public void tokenIsStoredEncryptedAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Saving runs with the phone-state permission granted and a fixed device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");
        assertTrue(TokenStore.saveToken("token-1", app));
        // The saved "sitoken" value must differ from the plain token, yet getToken must return it
        // unchanged.
        assertNotEquals("token-1", app.getSharedPreferences("cdsi.properties", 0).getString("sitoken", ""));
        assertEquals("token-1", TokenStore.getToken(app));
    }

    @Test
    public void signsUseTheKeyFromKiteGetKeys() throws UnsupportedEncodingException {
        Constants.sign = "K1";
        // The reply is signed over its fields sorted by key and joined with "&", with sign=K1 in
        // its sorted place. So {"code":"0","a":"1"} hashes "a=1&code=0&sign=K1", and changing a to
        // 2 breaks the match.
        String sign = PaymentStubServer.md5("a=1&code=0&sign=K1");
        assertTrue(SignVerifier.verifySign("{\"code\":\"0\",\"a\":\"1\",\"sign\":\"" + sign + "\"}"));
        assertFalse(SignVerifier.verifySign("{\"code\":\"0\",\"a\":\"2\",\"sign\":\"" + sign + "\"}"));
        RequestParams p = new RequestParams();
        p.put("method_name", "m");
        p.put("a_z", "1");
        Application app = RuntimeEnvironment.getApplication();
        // The constructor adds application_id, request_platform, version and sign to p's own map;
        // without params the body is null.
        new SignedRequest(app, "", p, null, null);
        assertNull(new SignedRequest(app, "", null, null, null).getBody());
        // Sorted, sign=K1 falls between request_platform and version, and the hash replaces it as
        // "sign".
        assertEquals(PaymentStubServer.md5("a_z=1&application_id=" + AppInfoUtils.getAppInfo(app)
                + "&method_name=m&request_platform=Android&sign=K1&version=1.0"), p.toMap().get("sign"));
    }

    @Test
    public void md5UsesTheNamedCharsetAndGivesNoHashOnFailure() {
        // A null charset still hashes; a named charset changes the bytes of non-ASCII text, and an
        // unknown one gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc", null));
        assertEquals(PaymentStubServer.md5("é"), Md5Utils.md5("é", "UTF-8"));
        assertNotEquals(Md5Utils.md5("é", "UTF-8"), Md5Utils.md5("é", "ISO-8859-1"));
        assertNull(Md5Utils.md5("abc", "no-such-charset"));
    }

    @Test
    public void shapesWithoutIntrinsicSizeConvertToBitmaps() {
        // Shapes with no intrinsic size must still give a bitmap.
        assertNotNull(DrawableUtils.toBitmap(DrawableUtils.createRoundedDrawable(5, Color.RED)));
        assertNotNull(DrawableUtils.toBitmap(DrawableUtils.createGrayShape()));
    }

    private static String code(HttpStack stack) {
        try {
            // The stack lambda ignores the request, so null is enough; "none" means no
            // ApiException was thrown.
            new BasicNetwork(stack, null).performRequest(null);
            return "none";
        } catch (ApiException e) {
            return ErrorResultFactory.fromError(e).code;
        }
    }

    @Test
    public void failuresMapToNoConnectionTimeoutOrServerError() {
        // Connect and unknown-host failures map to 201, a socket timeout to 202, and any other
        // IOException to 203.
        assertEquals("201", code(r -> { throw new ConnectException(); }));
        assertEquals("201", code(r -> { throw new UnknownHostException(); }));
        assertEquals("202", code(r -> { throw new SocketTimeoutException(); }));
        assertEquals("203", code(r -> { throw new IOException(); }));
        // Status 500 also maps to 203, while 200 with an empty body throws nothing.
        assertEquals("203", code(r -> new NetworkResponse(500, new byte[0], null)));
        assertEquals("none", code(r -> new NetworkResponse(200, new byte[0], null)));
    }
}
