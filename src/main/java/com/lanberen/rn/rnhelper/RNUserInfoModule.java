/*
 * Lets JavaScript pass user details to native code. saveUserInfo reads three strings from a map
 * and rebroadcasts them in-process through LocalBroadcastManager under the action
 * "UserInfoListener", for any receiver registered on that action.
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

public class RNUserInfoModule extends ReactContextBaseJavaModule {

    private LocalBroadcastManager localBroadcastManager;

    public RNUserInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
    }

    @Override
    public String getName() {
        return "RNUserInfo";
    }

    @ReactMethod
    public void saveAppInfo(String info) {

    }

    @ReactMethod
    public void saveUserInfo(ReadableMap params, Callback callback) {
        // getString throws NoSuchKeyException for an absent key before broadcastUserInfo is
        // reached, yet the callback below still gets true, so true never confirms that a broadcast
        // was sent.
        try {
            String username = params.getString("userName");
            String phone = params.getString("phoneNumber");
            String currentBarcode = params.getString("currentBarcode");
            broadcastUserInfo(username, phone, currentBarcode);
        } catch (NoSuchKeyException e) {
            // missing keys: nothing is broadcast
        }
        callback.invoke(true);
    }

    private void broadcastUserInfo(String username, String phone, String currentBarcode) {
        // The extra names differ from the JavaScript map keys: "userName" becomes "username" and
        // "phoneNumber" becomes "phone", and receivers must read these names.
        Intent intent = new Intent("UserInfoListener");
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        intent.putExtra("currentBarcode", currentBarcode);
        localBroadcastManager.sendBroadcast(intent);
    }
}
