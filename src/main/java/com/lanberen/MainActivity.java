package com.lanberen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanberen.rnkit.image.screenshot.ScreenshotListener;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The activity React Native runs in.
 */
public class MainActivity extends Activity {

    private Disposable screenshotDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also handles the launching intent, so an opened notification that starts the activity is
        // forwarded too.
        forwardPushMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the newest intent, not the launching one.
        setIntent(intent);
        forwardPushMessage(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshots are watched only while this activity is in front.
        screenshotDisposable = new ScreenshotListener().register(this);
    }

    @Override
    protected void onPause() {
        if (screenshotDisposable != null) {
            screenshotDisposable.dispose();
            // Cleared so a later pause does not dispose it again.
            screenshotDisposable = null;
        }
        super.onPause();
    }

    /**
     * An opened notification that JPushReceiver sent here goes on to RNJPushModule as the local
     * broadcast "RNJPushReceiver", with the notification's extras.
     */
    private void forwardPushMessage(Intent intent) {
        // Only intents carrying the flag are forwarded. All their extras are copied, the flag
        // included.
        if (intent != null && intent.getBooleanExtra("mofang_push_msg_forward", false)) {
            Intent event = new Intent("RNJPushReceiver");
            event.putExtras(intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(event);
        }
    }
}
