/*
 * Receives JPush broadcasts, logs each action and acts only on an opened notification. For that
 * case it brings MainActivity to the front, then waits 1.5 seconds on a pool thread. After the
 * wait it re-sends the notification's extras as a local broadcast, which JPushModule's inner
 * receiver handles. Registration, custom messages and notification arrival are only logged.
 */
package com.lanberen.rn.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanberen.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Cached pool: each opened notification takes a thread for its wait, and idle threads are
     * reclaimed.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            //用户注册
            Log.d("JPushReceiver", "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            //接受到推送下来的自定义消息
            Log.d("JPushReceiver", "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            //接受到推送下来的通知
            Log.d("JPushReceiver", "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            //用户点击打开了通知
            Log.d("JPushReceiver", "用户点击打开了通知");
            openNotification(context, intent);
        } else {
            Log.d("JPushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    private void openNotification(Context context, final Intent intent) {

        //打开自定义的Activity
        Intent mainIntent = new Intent(context, MainActivity.class);
        // A receiver context is not an activity, so NEW_TASK is needed; CLEAR_TOP drops any
        // activities above an existing MainActivity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(mainIntent);

        // The wait runs off the thread calling onReceive, so onReceive returns at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If JPushModule has not registered its receiver within this delay, the
                    // forwarded broadcast reaches no one.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                forwardMsg(context, intent);
            }
        });
    }

    private void forwardMsg(Context context, Intent intent) {
        Intent toRNJPushEvent = new Intent("RNJPushReceiver");
        toRNJPushEvent.putExtras(intent.getExtras());
        toRNJPushEvent.putExtra("JPushAction", intent.getAction());

        // delivered is true only if some registered receiver matched "RNJPushReceiver".
        boolean delivered = LocalBroadcastManager.getInstance(context).sendBroadcast(toRNJPushEvent);
        Log.d("JPushReceiver", "native jpush转发消息[" + intent.getAction() + "]:" + delivered);
    }

}
