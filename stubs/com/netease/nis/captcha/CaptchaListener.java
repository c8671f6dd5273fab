/* Stand-in for the NetEase captcha SDK's CaptchaListener (verification service, not served by any registry): only the members this project calls. */
package com.netease.nis.captcha;

public interface CaptchaListener {

    void onValidate(String result, String validate, String message, String sceneId, String captchaId);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType closeType);

    void onCaptchaShow();
}
