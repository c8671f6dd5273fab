package com.lanberen.rnkit.captcha;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CaptchaModule extends ReactContextBaseJavaModule {
    private CaptchaHelper captchaHelper = null;

    public CaptchaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        captchaHelper = new CaptchaHelper();
    }

    @ReactMethod
    public void showCaptcha() {
        // getCurrentActivity can be null when no activity is in front, and both the init call and
        // runOnUiThread depend on it.
        captchaHelper.init(getCurrentActivity(), getReactApplicationContext());
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                captchaHelper.show();
            }
        });
    }

    /**
     * Exceptions from building or showing the captcha are caught on the UI thread, so JS learns of
     * them only through listener events, if any.
     */
    @ReactMethod
    public void showNoSenseCaptcha() {
        captchaHelper.init(getCurrentActivity(), getReactApplicationContext());
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    captchaHelper.showNoSense();
                }catch (Exception e){
                    e.printStackTrace();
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
