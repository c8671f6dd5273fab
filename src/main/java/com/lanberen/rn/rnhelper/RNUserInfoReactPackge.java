/*
 * JS module RNUserInfo whose saveUserInfo copies the user name, phone number and current barcode
 * from a JS map into a local broadcast. The broadcast uses the action UserInfoListener and reaches
 * in-process receivers registered for that action.
 */
package com.lanberen.rn.rnhelper;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNUserInfoReactPackge extends ReactContextBaseJavaModule {
    private LocalBroadcastManager localBroadcastManager;

    public RNUserInfoReactPackge(ReactApplicationContext reactContext) {
        super(reactContext);
        // LocalBroadcastManager keeps the broadcast inside this app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
    }

    @Override
    public String getName() {
        return "RNUserInfo";
    }

    @ReactMethod
    public void saveAppInfo(String jpushID) {
    }

    @ReactMethod
    public void saveUserInfo(ReadableMap userInfo, Callback callback) {
        // A missing key throws before broadcastUserInfo runs, so nothing is sent, yet the callback
        // below still receives true.
        try {
            String username = userInfo.getString("userName");
            String phone = userInfo.getString("phoneNumber");
            String currentBarcode = userInfo.getString("currentBarcode");
            broadcastUserInfo(username, phone, currentBarcode);
        } catch (NoSuchKeyException noSuchKeyException) {
        }
        callback.invoke(true);
    }

    private void broadcastUserInfo(String username, String phone, String currentBarcode) {

        // Receivers read the extras username, phone and currentBarcode, which differ from the JS
        // keys userName and phoneNumber.
        Intent userInfoEvent = new Intent("UserInfoListener");
        userInfoEvent.putExtra("username", username);
        userInfoEvent.putExtra("phone", phone);
        userInfoEvent.putExtra("currentBarcode", currentBarcode);
        localBroadcastManager.sendBroadcast(userInfoEvent);
    }
}
