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

    private CaptchaConfiguration(Builder b, Context context) {
        this.context = context;
        this.captchaId = b.captchaId;
        this.listener = b.listener;
        this.timeout = b.timeout;
    }

    /** Presentation settings (language, dimming, retries) have no effect here: nothing is shown. */
    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;
        private long timeout;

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
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder backgroundDimAmount(float dimAmount) {
            return this;
        }

        public Builder touchOutsideDisappear(boolean touchOutsideDisappear) {
            return this;
        }

        public Builder useDefaultFallback(boolean useDefaultFallback) {
            return this;
        }

        public Builder failedMaxRetryCount(int failedMaxRetryCount) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
