/*
 * Relays screenshot notifications to JavaScript as the React Native module
 * RNScreenshotNotification. The constructor registers a local broadcast receiver for the action
 * that ScreenshotListener sends. Each intent becomes a ScreenshotObserver device event whose map
 * holds the path under imagePath. The receiver is unregistered in onCatalystInstanceDestroy.
 */
package com.lanberen.rnkit.image.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ScreenshotNotificationModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;
    private final ScreenshotDetectorReceiver mReceiver = new ScreenshotDetectorReceiver();
    /**
     * Intent action shared with ScreenshotListener; sender and receiver both read this constant,
     * so they stay matched.
     */
    public static final String ScreenshotDetectorLocalBroadcastName = "ScreenshotListener";

    /**
     * The receiver registered here stays until onCatalystInstanceDestroy.
     */
    public ScreenshotNotificationModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        LocalBroadcastManager.getInstance(reactContext)
                .registerReceiver(mReceiver, new IntentFilter(ScreenshotDetectorLocalBroadcastName));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Pairs with the registration in the constructor so the receiver does not outlive the
        // React instance.
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mReceiver);
        super.onCatalystInstanceDestroy();
    }

    @NonNull
    @Override
    public String getName() {
        return "RNScreenshotNotification";
    }

    private class ScreenshotDetectorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WritableMap map = new WritableNativeMap();
            // getStringExtra returns null when the intent has no path extra, so JavaScript may
            // receive a null imagePath.
            map.putString("imagePath", intent.getStringExtra("path"));
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ScreenshotObserver", map);
        }
    }
}
