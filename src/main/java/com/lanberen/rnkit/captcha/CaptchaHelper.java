/*
 * Shows a captcha dialog through the Captcha SDK and forwards its outcome to JavaScript as device
 * events. init must run first to set the activity that hosts the dialog and the React context used
 * to emit events. show and showNoSense then build a configuration from the fields and hand it to
 * the shared Captcha instance. One listener turns every SDK callback into a named event, and
 * sendEvent only logs emit failures, so they never throw back into the SDK.
 */
package com.lanberen.rnkit.captcha;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

public class CaptchaHelper {
    /**
     * Background dim of the dialog, in the 0.0f to 1.0f range the builder comment gives.
     */
    private float dimAmount = 0.5f;
    private Activity mContext = null;
    private int failedMaxRetryCount = 3;
    private boolean isTouchOutsideDisappear = true;
    private CaptchaConfiguration.LangType langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
    /**
     * Captcha id passed to the SDK by both show and showNoSense.
     */
    private String noSenseCaptchaId = "YOUR_CAPTCHA_ID";
    private ReactContext reactContext;
    /**
     * Must be called before show or showNoSense; the activity is handed to the configuration
     * builder as given, and reactContext is what sendEvent emits through.
     */
    public void init(Activity context, ReactContext reactContext) {
        mContext = context;
        this.reactContext = reactContext;
    }

    public void show() {
        validate(noSenseCaptchaId);
    }

    /**
     * Reassigns the shared id field before validating, so any later show call also uses this
     * value.
     */
    public void showNoSense() {
        noSenseCaptchaId = "YOUR_CAPTCHA_ID";
        validate(noSenseCaptchaId);
    }

    /**
     * Builds a fresh configuration on every call and re-initialises the singleton with it before
     * validate, so settings from an earlier call are replaced.
     */
    private void validate(String captchaId) {
        CaptchaConfiguration noSenseConfig = new CaptchaConfiguration.Builder()
                .captchaId(captchaId)//验证码id
                .listener(captchaListener)
                .timeout(10000)//超时时间设置,单位毫秒
                .languageType(langType)//使用内置的中文
                .debug(true)//是否启动debug模式, 展示一些SDK运行时的状态
                .backgroundDimAmount(dimAmount)//弹出时背景透明度0.0f-1.0f
                .touchOutsideDisappear(isTouchOutsideDisappear)//是否支持触摸空白处取消
                .useDefaultFallback(true)//兜底方案
                .failedMaxRetryCount(failedMaxRetryCount)//失败自动重试次数
                .build(mContext);
        Captcha captcha = Captcha.getInstance();
        captcha.init(noSenseConfig);
        captcha.validate();
    }

    /**
     * Shared by every validate call; each callback becomes one device event emitted through
     * reactContext.
     */
    CaptchaListener captchaListener = new CaptchaListener() {
        // 验证通过后调用的方法
        @Override
        public void onValidate(String result, String validate, String message, String sceneId, String captchaId) {
            // sceneId and captchaId are dropped; JS receives only result, validate and message.
            WritableMap map = Arguments.createMap();
            map.putString("result", result);
            map.putString("validate", validate);
            map.putString("message", message);
            sendEvent("verifyCodeValidateFinish", map);
        }

        // 验证进行中出现了错误调用的方法
        @Override
        public void onError(int errCode, String errMsg) {
            // Code 2001 maps to verifyCodeNetError, and 501, 502, 503 and 1004 map to
            // verifyCodeInitFailed, both with no payload. Any other code, e.g. 1000, is sent as
            // verifyCodeError with its code and message.
            if (errCode == 2001) {
                //比如NET_ERROR
                sendEvent("verifyCodeNetError", null);
            } else if (errCode == 501 || errCode == 502 || errCode == 503 || errCode == 1004){
                //初始化失败
                sendEvent("verifyCodeInitFailed", null);
            } else {
                WritableMap map = Arguments.createMap();
                map.putString("error", errMsg);
                map.putInt("code", errCode);
                sendEvent("verifyCodeError", map);
            }
        }

        // 关闭验证码
        @Override
        public void onClose(Captcha.CloseType closeType) {
            // The close type is not forwarded; every close emits the same event with no payload.
            sendEvent("verifyCodeCloseWindow", null);
        }

        // 验证码展示出来后调用的方法
        @Override
        public void onCaptchaShow() {
        }
    };

    /**
     * Package-private so CaptchaModule can emit verifyCodeInitFailed itself. If init was never
     * called, reactContext is null, and the resulting exception is caught here and only logged.
     */
    void sendEvent(String channel, WritableMap map) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(channel, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
