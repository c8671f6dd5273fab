/*
 * Turns media-store changes into a stream of screenshot paths. Subscribing registers a
 * ContentObserver on external images, running on the main looper. Each onChange queries the newest
 * image and emits its path only when it was added within MAX_AGE_SECONDS, its path looks like a
 * screenshot, and it differs from the last path emitted. Disposing unregisters the observer
 * through the cancellable, so observers never outlive their subscription.
 */
package com.lanberen.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;

/**
 * 监听媒体库, 发出新截屏图片的路径
 */
public class ScreenshotDetector {

    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
    /** 只认最近这么多秒内加入的图片 */
    private static final long MAX_AGE_SECONDS = 15;

    /**
     * 订阅时注册媒体库监听, dispose 时注销
     */
    public static Observable<String> start(final Activity activity) {
        // Each subscription creates its own observer and its own lastPath, so two subscribers
        // deduplicate independently.
        return Observable.create(emitter -> {
            final ContentResolver resolver = activity.getContentResolver();
            // 本 observable 上次发出的路径, 同一张截图多次 onChange 只发一次
            final String[] lastPath = {null};
            final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    String path = queryNewScreenshot(resolver);
                    // Several onChange calls for one image all see the same newest row; only the
                    // first is emitted.
                    if (path != null && !path.equals(lastPath[0]) && !emitter.isDisposed()) {
                        lastPath[0] = path;
                        emitter.onNext(path);
                    }
                }
            };
            // notifyForDescendants is true so that changes to individual image URIs below the
            // collection URI also trigger onChange.
            resolver.registerContentObserver(IMAGES_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
    }

    /**
     * 取最新一张图片, 是最近加入的截屏时返回路径, 否则 null
     */
    private static String queryNewScreenshot(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(IMAGES_URI, PROJECTION, null, null, SORT_ORDER);
            // A null cursor or an empty store means there is no candidate, and the method returns
            // null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // DATE_ADDED is in seconds, hence the division of milliseconds by 1000. abs tolerates
            // a small clock difference in either direction. For example, an image added 20 s ago
            // gives 20 > 15 and is ignored.
            long now = System.currentTimeMillis() / 1000;
            if (path == null || Math.abs(now - dateAdded) > MAX_AGE_SECONDS) {
                return null;
            }
            return isScreenshot(path) ? path : null;
        } catch (Exception e) {
            LogUtil.w("ScreenshotDetector", "query failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenshot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        // "screenshot" matches in any case, e.g. "Screenshot_1.png". The two Chinese terms are
        // matched against the path as given.
        return lower.contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }
}
