/*
 * Bridges JPush events and the registration ID to JavaScript. At construction the module registers
 * its inner receiver on the local broadcast manager for the action "RNJPushReceiver", and
 * onCatalystInstanceDestroy unregisters it. Each broadcast names its JPush action in the
 * "JPushAction" extra. Only the notification-opened action is passed on, as an "OpenNotification"
 * device event holding the message, extras and alert text. getRegistrationID reads the ID from
 * JPushInterface on each call, logs it and returns it through a callback.
 */
package com.lanberen.rnkit.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanberen.util.LogUtil;

public class JPushModule extends ReactContextBaseJavaModule {

    private final String TAG = getClass().getSimpleName();
    RNJPushReceiver mRNJPushReceiver;
    private ReactContext mReactContext;
    private LocalBroadcastManager mLocalBroadcastManager;

    public JPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        // The receiver instance is kept in a field so the same object can be unregistered in
        // onCatalystInstanceDestroy.
        mRNJPushReceiver = new RNJPushReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
        mLocalBroadcastManager.registerReceiver(mRNJPushReceiver,
                new IntentFilter("RNJPushReceiver"));
    }

    @Override
    public String getName() {
        return "RNJPushModule";
    }

    @ReactMethod
    public void getRegistrationID(Callback callback) {
        // Nothing is cached; every call asks JPushInterface again.
        String id = JPushInterface.getRegistrationID(mReactContext);
        LogUtil.i("push_test", "push: " + id);
        callback.invoke(id);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mRNJPushReceiver);
        super.onCatalystInstanceDestroy();
    }

    public class RNJPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("JPushAction");
            // The map is built before the action is tested, so every broadcast must carry an
            // extras bundle, including those whose action is then ignored, because
            // intentData2WritableMap reads the bundle directly.
            WritableMap data = intentData2WritableMap(intent);

            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
                // 自定义消息，不处理
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
                // 通知，不处理
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                // Only this branch reaches JavaScript; the other recognised actions and any
                // unrecognised action end here with nothing emitted.
                Log.d(TAG, "RNJPush收到消息[" + action + "]");
                mReactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("OpenNotification", data);
            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
                // JPush用户注册
            }
        }

        /**
         * All three values come from the intent's extras, the message by getStringExtra and the
         * others from the Bundle; a key that is absent ends up as a null entry in the map.
         */
        private WritableMap intentData2WritableMap(Intent intent) {
            Bundle bundle = intent.getExtras();
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String alertContent = bundle.getString(JPushInterface.EXTRA_ALERT);

            WritableMap map = Arguments.createMap();
            map.putString("message", message);
            map.putString("extras", extras);
            map.putString("alertContent", alertContent);
            return map;
        }
    }
}
