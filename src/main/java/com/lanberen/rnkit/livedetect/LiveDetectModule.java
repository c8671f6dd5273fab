package com.lanberen.rnkit.livedetect;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS-facing module exposed as NativeModules.LiveDetectHelper; every call delegates to the
 * singleton helper.
 */
public class LiveDetectModule extends ReactContextBaseJavaModule {

    public LiveDetectModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LiveDetectHelper";
    }

    /**
     * Caches the timeout and business ID; detection itself is started later
     * in LiveDetectHelper.tryInitAndStart() once the surface is ready and a
     * start has been requested.
     *
     * @param timeoutSeconds  timeout in seconds; values &lt;= 0 fall back to 30
     */
    @ReactMethod
    public void initWithTimeout(int timeoutSeconds) {
        // Replaces the context that the view manager may have set, so events use the application
        // context from then on.
        LiveDetectHelper.getInstance().cacheConfig(getReactApplicationContext(), timeoutSeconds);
    }

    /**
     * startDetect — called from JS via NativeModules.LiveDetectHelper
     * to request the start of detection.
     */
    @ReactMethod
    public void startDetect() {
        // Safe to call before the preview exists; the helper keeps the request pending until the
        // surface is ready.
        LiveDetectHelper.getInstance().requestStart();
    }

    /**
     * stopDetect — stop current detection process
     */
    @ReactMethod
    public void stopDetect() {
        LiveDetectHelper.getInstance().stopDetect();
    }
}
