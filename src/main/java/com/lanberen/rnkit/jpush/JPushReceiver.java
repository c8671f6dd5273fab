/*
 * Handles JPush broadcasts at the app level. Every action is logged, and only a notification being
 * opened leads further. In that case MainActivity is started with the original action name and the
 * JPush extras copied in. The "JPushAction" extra it sets uses the same key that JPushModule's
 * receiver reads.
 */
package com.lanberen.rnkit.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanberen.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JPushReceiver extends BroadcastReceiver {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Log.d("JPushReceiver", "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Log.d("JPushReceiver", "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Log.d("JPushReceiver", "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.d("JPushReceiver", "用户点击打开了通知");
            // jpush打开消息后触发
            openNotification(context, intent);
        } else {
            Log.d("JPushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    private void openNotification(Context context, Intent jPushIntent) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
        // existing MainActivity forward and finishes the activities above it, instead of stacking
        // a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JPushAction", jPushIntent.getAction());
        intent.putExtra("mofang_push_msg_forward", true);
        // The JPush extras are copied after the two fixed extras, so an incoming extra with the
        // same key would replace them.
        if (jPushIntent.getExtras() != null) {
            intent.putExtras(jPushIntent.getExtras());
        }
        context.startActivity(intent);
    }
}
