/*
 * Watches for device screenshots and turns each new one into a local broadcast carrying an image
 * path. Detection runs on the io scheduler and results arrive on the main thread. A path equal to
 * the last one stored in SPUtil is dropped. For each new path, the activity's content view is
 * captured and saved, then broadcast to ScreenshotNotificationModule, which forwards it to
 * JavaScript.
 */
package com.lanberen.rnkit.image.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanberen.rnkit.image.imagesplit.ImageSplit;
import com.lanberen.util.SPUtil;
import com.lanberen.util.ScreenshotDetector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ScreenshotListener {

    /**
     * The caller owns the returned Disposable and must dispose it to stop detection; the
     * subscriber keeps a reference to activity until then.
     */
    public  Disposable register(Activity activity) {
        return ScreenshotDetector.start(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //过滤掉最后一次截屏图片路径
                .filter(path -> !path.equals(SPUtil.getString("last_screen_shot_path")))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imagePath) {
                        // Saved before anything else so that the same path arriving again is
                        // filtered out.
                        SPUtil.save("last_screen_shot_path", imagePath);
                        String screenShotImagePath = saveScreenShotPath(activity);
                        Intent localIntent = new Intent(ScreenshotNotificationModule.ScreenshotDetectorLocalBroadcastName);
                        // Falls back to the detector's path when the content view capture could
                        // not be saved.
                        localIntent.putExtra("path", screenShotImagePath.equals("") ? imagePath: screenShotImagePath);
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(localIntent);
                    }
                });
    }

    /**
     * Renders the activity's content view into a copied bitmap and saves it to the share cache;
     * returns "" on any failure.
     */
    private String saveScreenShotPath(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Copied before destroyDrawingCache releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            return ImageSplit.saveBitmapToFile(bitmap, activity.getApplicationContext());
        } catch (Exception e) {
            return  "";
        }
    }
}
