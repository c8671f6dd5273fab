/*
 * Forwards screenshot notices from native code to JavaScript. At construction the module registers
 * its inner receiver on the local broadcast manager for the action "ScreenshotListener", and it
 * unregisters the receiver when the React instance is destroyed. Each matching broadcast becomes a
 * "ScreenshotObserver" device event whose "imagePath" entry is the intent's "path" extra.
 */
package com.lanberen.rn.screenshotlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;


public class ScreenshotListenerModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;
    /**
     * Kept in a final field so the exact object passed to registerReceiver is the one later passed
     * to unregisterReceiver.
     */
    private final ScreenshotDetectorReceiver mReceiver = new ScreenshotDetectorReceiver();

    public ScreenshotListenerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Registered once, when the module is built, so events flow until onCatalystInstanceDestroy.
        LocalBroadcastManager.getInstance(reactContext)
            .registerReceiver(mReceiver, new IntentFilter("ScreenshotListener"));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregistering before the superclass teardown means no later "ScreenshotListener"
        // broadcast tries to emit through a React context that is going away.
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mReceiver);
        super.onCatalystInstanceDestroy();
    }

    @Override
    public String getName() {
        return "RNScreenshotListenerModule";
    }


    /**
     * A non-static inner class, so onReceive can reach the enclosing module's mReactContext to
     * emit events.
     */
    public class ScreenshotDetectorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WritableMap writableMap = new WritableNativeMap();
            // getStringExtra yields null when the sender put no "path" extra, and that null is
            // stored as imagePath.
            writableMap.putString("imagePath", intent.getStringExtra("path"));
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("ScreenshotObserver", writableMap);
        }
    }

}
