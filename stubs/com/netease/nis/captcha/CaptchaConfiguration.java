/* Stand-in for the NetEase captcha SDK's CaptchaConfiguration (verification service, not served by any registry): only the members this project calls. */
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {

    public enum LangType {
        LANG_ZH_CN
    }

    final Context context;
    final String captchaId;
    final CaptchaListener listener;
    final long timeout;
    final LangType langType;
    final boolean debug;
    final float dimAmount;
    final boolean touchOutsideDisappear;
    final boolean useDefaultFallback;
    final int failedMaxRetryCount;

    private CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        this.captchaId = b.captchaId;
        this.listener = b.listener;
        this.timeout = b.timeout;
        this.langType = b.langType;
        this.debug = b.debug;
        this.dimAmount = b.dimAmount;
        this.touchOutsideDisappear = b.touchOutsideDisappear;
        this.useDefaultFallback = b.useDefaultFallback;
        this.failedMaxRetryCount = b.failedMaxRetryCount;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;
        private long timeout;
        private LangType langType = LangType.LANG_ZH_CN;
        private boolean debug;
        private float dimAmount;
        private boolean touchOutsideDisappear;
        private boolean useDefaultFallback;
        private int failedMaxRetryCount;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder timeout(long timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        public Builder languageType(LangType langType) {
            this.langType = langType;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder backgroundDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder touchOutsideDisappear(boolean touchOutsideDisappear) {
            this.touchOutsideDisappear = touchOutsideDisappear;
            return this;
        }

        public Builder useDefaultFallback(boolean useDefaultFallback) {
            this.useDefaultFallback = useDefaultFallback;
            return this;
        }

        public Builder failedMaxRetryCount(int failedMaxRetryCount) {
            this.failedMaxRetryCount = failedMaxRetryCount;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
