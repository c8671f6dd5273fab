/*
 * Bridges JPush to JS as RNJPushModule: it hands the registration ID to a callback and turns local
 * broadcasts forwarded by JPushReceiver into JS events. Its inner receiver listens for the action
 * RNJPushReceiver and reads the original JPush action from the JPushAction extra. When a
 * notification was opened, it emits OpenNotification carrying the message, extras and alert text.
 * The receiver is registered in the constructor and unregistered when the catalyst instance is
 * destroyed, so events arrive only while this module is alive.
 */
package com.lanberen.rn.jpush;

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

public class JPushModule extends ReactContextBaseJavaModule {

    private final String TAG = getClass().getSimpleName();

    RNJPushReceiver mRNJPushReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ReactContext mReactContext;


    public JPushModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        mReactContext = reactApplicationContext;

        // This registration pairs with the unregister in onCatalystInstanceDestroy, and the filter
        // string must match the action that JPushReceiver.forwardMsg sends.
        mRNJPushReceiver = new RNJPushReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(reactApplicationContext);
        mLocalBroadcastManager.registerReceiver(mRNJPushReceiver, new IntentFilter("RNJPushReceiver"));
    }

    @Override
    public String getName() {
        return "RNJPushModule";
    }

    @ReactMethod
    public void getRegistrationID(Callback callback) {
        String registrationId = JPushInterface.getRegistrationID(mReactContext);
        callback.invoke(registrationId);
    }


    @Override
    public void onCatalystInstanceDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mRNJPushReceiver);
        super.onCatalystInstanceDestroy();
    }



    /**
     * Non-static inner class, so onReceive can reach mReactContext and TAG of the owning module.
     */
    public class RNJPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's own action is always RNJPushReceiver, so the JPush action travels in
            // this extra instead.
            String pushAction = intent.getStringExtra("JPushAction");
            // Built before the branch, so the extras are read for every action and not only for
            // opened notifications.
            WritableMap jpushData = intentData2WritableMap(intent);
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(pushAction)) {
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(pushAction)) {
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(pushAction)) {
                Log.d(TAG, "RNJPush收到消息[" + pushAction + "]");
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("OpenNotification", jpushData);
            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(pushAction)) {
            }
        }

        /**
         * Copies three JPush string extras into a map under the keys message, extras and
         * alertContent.
         */
        private WritableMap intentData2WritableMap(Intent intent) {
            Bundle bundle = intent.getExtras();
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String alertContent = bundle.getString(JPushInterface.EXTRA_ALERT);

            WritableMap jpushData = Arguments.createMap();
            jpushData.putString("message", message);
            jpushData.putString("extras", extras);
            jpushData.putString("alertContent", alertContent);
            return jpushData;
        }
    }
}
