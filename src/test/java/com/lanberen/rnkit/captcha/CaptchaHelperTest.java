/*
 * Checks how the captcha module turns outcomes into JS events. The first test goes through JsHost
 * calls, where both show calls end in verifyCodeNetError and showCaptcha with no activity in front
 * ends in verifyCodeInitFailed. The second test builds the helper itself and feeds its listener
 * one outcome at a time. The event list must then hold exactly one event per outcome, in that
 * order.
 */
package com.lanberen.rnkit.captcha;

import com.lanberen.example.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaptchaHelperTest {

    @Test
    public void bothCaptchasEndInAnEventWithoutTheServer() throws Exception {
        JsHost host = new JsHost();
        host.call("CaptchaHelper", "showCaptcha");
        host.call("CaptchaHelper", "showNoSenseCaptcha");
        // Exactly two: one event per show call, with nothing else emitted.
        assertEquals(2, host.events.size());
        assertEquals("verifyCodeNetError", host.events.get(0).name);
        assertEquals("verifyCodeNetError", host.events.get(1).name);

        // with no activity in front JS is told the captcha could not start
        host.context.onHostDestroy();
        host.call("CaptchaHelper", "showCaptcha");
        // Index 2 because the two net errors above are still in the list.
        assertEquals("verifyCodeInitFailed", host.events.get(2).name);
    }

    @Test
    public void outcomesMapToJsEvents() {
        JsHost host = new JsHost();
        CaptchaHelper helper = new CaptchaHelper();
        // Built directly rather than through the host, so init is given the host's activity and
        // context by hand before the listener is used.
        helper.init(host.activity.get(), host.context);
        // Codes 501 and 1004 both map to verifyCodeInitFailed; another code such as 42 becomes
        // verifyCodeError carrying its code and message.
        helper.captchaListener.onError(501, "init");
        helper.captchaListener.onError(1004, "init");
        helper.captchaListener.onError(42, "bad");
        helper.captchaListener.onValidate("true", "token", "ok", "scene", "id");
        helper.captchaListener.onClose(null);

        String[] names = {"verifyCodeInitFailed", "verifyCodeInitFailed", "verifyCodeError", "verifyCodeValidateFinish",
                "verifyCodeCloseWindow"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], host.events.get(i).name);
        }
        // An init failure sends no payload.
        assertNull(host.events.get(0).data);
        Map<?, ?> error = (Map<?, ?>) host.events.get(2).data;
        assertEquals("bad", error.get("error"));
        assertEquals(42, error.get("code"));
        Map<?, ?> validated = (Map<?, ?>) host.events.get(3).data;
        assertEquals("token", validated.get("validate"));
        // Only three keys for five onValidate arguments, so not every argument reaches JS.
        assertEquals(3, validated.size());
    }
}
