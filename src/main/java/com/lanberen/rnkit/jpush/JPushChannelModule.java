/*
 * Forwards notification-open broadcasts sent inside the app process to the JS side. The
 * constructor registers an inner receiver with LocalBroadcastManager for one fixed action. Each
 * matching broadcast carries a JSON string under "push_data", which the receiver turns into a map
 * and emits as the "OpenNotification" device event. Delivery lasts from construction until
 * onCatalystInstanceDestroy unregisters the receiver.
 */
package com.lanberen.rnkit.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanberen.util.LogUtil;

import org.json.JSONObject;

public class JPushChannelModule  extends ReactContextBaseJavaModule {

    private final String TAG = getClass().getSimpleName();

    /**
     * These keys are the JSON field names read from the "push_data" string; the JS map uses
     * different names (msgId, title, alertContent, extras).
     */
    private static final String KEY_MSGID = "msg_id";
    /**
     * 传递系统消息标题
     */
    private static final String KEY_TITLE = "n_title";
    /**
     * 传递消息内容
     */
    private static final String KEY_CONTENT = "n_content";
    /**
     * 传递消息的附加值
     */
    private static final String KEY_EXTRAS = "n_extras";

    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    /**
     * Inner (non-static) class so it can reach mReactContext of the owning module when emitting.
     */
    public class RNJPushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, so this check only repeats it.
            if (intent.getAction().equals("com.mofang.RNJPushReceiver")) {
                String pushData = intent.getStringExtra("push_data");
                WritableMap writableMap = intentData2WritableMap(pushData);
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                        emit("OpenNotification", writableMap);
            }
        }

        /**
         * 将推送数据解析为 JS 端使用的 map
         */
        private WritableMap intentData2WritableMap(String intentData) {
            WritableMap reactPushInfo = Arguments.createMap();

            try {
                // Throws JSONException on malformed text, which the catch below absorbs.
                JSONObject jsonObject = new JSONObject(intentData);
                // optString yields "" for a missing key, so a partial payload still works:
                // {"n_title":"Hi"} gives title "Hi" and "" for msgId, extras and alertContent.
                String msgID = jsonObject.optString(KEY_MSGID);
                String title = jsonObject.optString(KEY_TITLE);
                String content = jsonObject.optString(KEY_CONTENT);
                // Extras reach JS as a string; a nested JSON object arrives in its text form, not
                // as a map.
                String extras = jsonObject.optString(KEY_EXTRAS);

                reactPushInfo.putString("msgId", msgID);
                reactPushInfo.putString("title", title); // 消息标题
                reactPushInfo.putString("extras", extras);
                reactPushInfo.putString("alertContent", content); // 消息内容

            } catch (Exception e) {
                LogUtil.d(TAG, "parse notification error");
            }

            // All puts follow all reads, so on a parse failure the returned map is empty rather
            // than partly filled.
            return reactPushInfo;
        }
    }


    RNJPushReceiver mRNJPushReceiver;


    private LocalBroadcastManager mLocalBroadcastManager;

    private ReactContext mReactContext;

    public JPushChannelModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        Log.e("FK", "注册Module...");
        mReactContext = reactApplicationContext;

        mRNJPushReceiver = new RNJPushReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mReactContext);
        // Registration happens once per module instance and is undone only in
        // onCatalystInstanceDestroy.
        mLocalBroadcastManager.registerReceiver(mRNJPushReceiver,
                new IntentFilter("com.mofang.RNJPushReceiver"));

    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregisters before the superclass teardown so no broadcast is emitted into a destroyed
        // context.
        mLocalBroadcastManager.unregisterReceiver(mRNJPushReceiver);
        super.onCatalystInstanceDestroy();
    }

    @Override
    public String getName() {
        return "RNJPushModule";
    }
}
