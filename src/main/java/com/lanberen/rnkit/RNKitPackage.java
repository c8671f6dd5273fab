/*
 * Lists the app's own native modules and its view manager for React Native, building fresh
 * instances over the given context on each call. JsHost keys what these methods return by getName,
 * so the list order matters only if two share a name.
 */
package com.lanberen.rnkit;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanberen.rnkit.app.RNChannelModule;
import com.lanberen.rnkit.app.RNSwitchAPIModule;
import com.lanberen.rnkit.bugly.BuglyModule;
import com.lanberen.rnkit.captcha.CaptchaModule;
import com.lanberen.rnkit.gps.RNGpsServiceModule;
import com.lanberen.rnkit.image.RNImageModule;
import com.lanberen.rnkit.image.imagesplit.RNImageSplitModule;
import com.lanberen.rnkit.image.screenshot.ScreenshotNotificationModule;
import com.lanberen.rnkit.jpush.JPushModule;
import com.lanberen.rnkit.livedetect.LiveDetectModule;
import com.lanberen.rnkit.livedetect.RNLiveDetectViewManager;
import com.lanberen.rnkit.mediaplayer.RNMediaPlayerModule;
import com.lanberen.rnkit.permission.RNPermissionModule;
import com.lanberen.rnkit.security.SecurityModule;
import com.lanberen.rnkit.selfupdate.SelfUpdateModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own modules and view managers.
 */
public class RNKitPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module gets the same application context; Arrays.asList gives a fixed-size list.
        return Arrays.<NativeModule>asList(
                new RNChannelModule(reactContext),
                new RNSwitchAPIModule(reactContext),
                new BuglyModule(reactContext),
                new CaptchaModule(reactContext),
                new RNGpsServiceModule(reactContext),
                new RNImageModule(reactContext),
                new RNImageSplitModule(reactContext),
                new ScreenshotNotificationModule(reactContext),
                new JPushModule(reactContext),
                new LiveDetectModule(reactContext),
                new RNMediaPlayerModule(reactContext),
                new RNPermissionModule(reactContext),
                new SecurityModule(reactContext),
                new SelfUpdateModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The single view manager is built without the context; it receives a themed context
        // later, when createView is called.
        return Arrays.<ViewManager>asList(new RNLiveDetectViewManager());
    }
}
