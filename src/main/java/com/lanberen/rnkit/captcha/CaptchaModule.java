package com.lanberen.rnkit.captcha;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CaptchaModule extends ReactContextBaseJavaModule {
    private CaptchaHelper captchaHelper = null;

    public CaptchaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        captchaHelper = new CaptchaHelper();
    }

    /**
     * With no activity in front, the captcha is built without one and its failed init reaches JS
     * as verifyCodeInitFailed.
     */
    @ReactMethod
    public void showCaptcha() {
        captchaHelper.init(getCurrentActivity(), getReactApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    captchaHelper.show();
                }catch (Exception e){
                    e.printStackTrace();
                    captchaHelper.sendEvent("verifyCodeInitFailed", null);
                }
            }
        });
    }

    /**
     * Exceptions from building or showing the captcha are caught on the UI thread and reach JS as
     * verifyCodeInitFailed.
     */
    @ReactMethod
    public void showNoSenseCaptcha() {
        captchaHelper.init(getCurrentActivity(), getReactApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    captchaHelper.showNoSense();
                }catch (Exception e){
                    e.printStackTrace();
                    captchaHelper.sendEvent("verifyCodeInitFailed", null);
                }
            }
        });
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.CaptchaHelper, not CaptchaModule.
        return "CaptchaHelper";
    }
}
