/* Stand-in for the NetEase captcha SDK's Captcha (verification service, not served by any registry): only the members this project calls. */
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {

    public enum CloseType {
        USER_CLOSE
    }

    /** What a client gets when the captcha server cannot be reached. */
    static final int NET_ERROR = 2001;
    /** Configuration unusable (no context or no captcha id). */
    static final int INIT_ERROR = 501;

    private static Captcha instance;

    private CaptchaConfiguration config;

    private Captcha() {
    }

    public static synchronized Captcha getInstance() {
        if (instance == null) {
            instance = new Captcha();
        }
        return instance;
    }

    public void init(CaptchaConfiguration configuration) {
        this.config = configuration;
    }

    /** No server is reachable here: the listener is told so on the main thread. */
    public void validate() {
        final CaptchaConfiguration c = config;
        if (c == null || c.listener == null) {
            return;
        }
        final int code;
        final String msg;
        if (c.context == null) {
            code = INIT_ERROR;
            msg = "captcha init failed: configuration built without a context";
        } else if (c.captchaId == null || c.captchaId.isEmpty()) {
            code = INIT_ERROR;
            msg = "captcha init failed: empty captcha id";
        } else {
            code = NET_ERROR;
            msg = "captcha server unreachable for captcha id " + c.captchaId
                    + " (timeout " + c.timeout + " ms)";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.listener.onError(code, msg);
            }
        });
    }
}
