/*
 * Turns screenshot paths detected for an activity into local broadcasts with the action
 * ScreenshotListener and the file path in the extra path.
 */
package com.lanberen.rn.screenshotlistener;

import android.app.Activity;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.lanberen.util.ScreenshotDetector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ScreenshotListener {

    private static final String TAG = ScreenshotListener.class.getSimpleName();

    /**
     * Detection is subscribed on the io scheduler and each path is handled on the main thread. The
     * consumer holds the activity until the caller disposes the returned Disposable.
     */
    public Disposable register(final Activity activity) {
        return ScreenshotDetector.start(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {

                        Intent intent = new Intent("ScreenshotListener");
                        intent.putExtra("path", path);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                        Log.d(TAG, "截屏广播发送完毕：" + path);
                    }
                });
    }
}
