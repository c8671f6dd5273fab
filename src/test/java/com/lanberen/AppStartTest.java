/*
 * Robolectric tests, through JsHost, of what the app wires together at start. They cover the
 * registered module and view-manager names, the path of an opened push notification from a system
 * broadcast to a JS event, and screenshot detection while MainActivity is in front. MediaRows is a
 * small in-memory image provider registered under the MediaStore authority. Rows inserted through
 * it reach both the detector's query and its content observer.
 */
package com.lanberen;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanberen.example.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: what MainApplication and MainActivity join and hand on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void everyModuleIsReachableByItsJsName() {
        JsHost host = new JsHost();
        assertTrue(host.modules.keySet().containsAll(Arrays.asList("RNChannel", "RNSwitchAPI", "Bugly",
                "CaptchaHelper", "RNLocationServiceModule", "RNImageModule", "RNImageSplit",
                "RNScreenshotNotification", "RNJPushModule", "LiveDetectHelper", "RNMediaPlayer",
                "RNAuthorization", "Security", "SelfUpdate", "RNOpenSchemesHandle")));
        // The exact count of 15 rules out extra modules beyond the listed names.
        assertEquals(15, host.modules.size());
        assertNotNull(host.viewManagers.get("NTESRNLiveDetect"));
    }

    @Test
    public void openedNotificationReachesJsThroughMainActivity() throws Exception {
        JsHost host = new JsHost();
        // The broadcast is addressed to the app's own package, and idle drains the main looper so
        // the receiver and event dispatch finish before the asserts.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(host.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "msg").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}")
                .putExtra(JPushInterface.EXTRA_ALERT, "alert");
        host.app.sendBroadcast(opened);
        host.idle();

        assertEquals(1, host.events.size());
        JsHost.Event event = host.events.get(0);
        assertEquals("OpenNotification", event.name);
        Map<?, ?> data = (Map<?, ?>) event.data;
        // The three extras reach JS under the keys message, extras and alertContent.
        assertEquals("msg", data.get("message"));
        assertEquals("{\"id\":7}", data.get("extras"));
        assertEquals("alert", data.get("alertContent"));

        // other JPush actions start nothing, and the module ignores them when they come forwarded
        host.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(host.app.getPackageName()));
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("RNJPushReceiver")
                .putExtra("JPushAction", JPushInterface.ACTION_MESSAGE_RECEIVED));
        host.idle();
        // The single started activity is the one from the opened notification; the received and
        // forwarded message actions added neither an activity nor an event.
        assertEquals(1, host.started.size());
        assertEquals(1, host.events.size());
    }

    @Test
    public void screenshotWhileInFrontReachesJsOnce() throws Exception {
        JsHost host = new JsHost();
        // Registering MediaRows under MediaStore.AUTHORITY routes the resolver's image queries and
        // inserts to it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ContentResolver resolver = host.app.getContentResolver();
        String path = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        addImageRow(resolver, path);
        host.idle();
        // The insert has already notified observers. This second notifyChange sees the same newest
        // row, which the detector's last-path check drops, so exactly one event is expected.
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        host.idle();

        assertEquals(1, host.events.size());
        assertEquals("ScreenshotObserver", host.events.get(0).name);
        String imagePath = (String) ((Map<?, ?>) host.events.get(0).data).get("imagePath");
        // The test accepts either the raw screenshot path or a file under an ss_share folder.
        assertTrue(imagePath, imagePath.equals(path) || imagePath.contains("ss_share"));

        // once MainActivity has left the front, screenshots are no longer watched
        host.activity.pause();
        addImageRow(resolver, "/sdcard/Pictures/Screenshots/Screenshot_2.png");
        host.idle();
        // After pause, a new screenshot row produces no event.
        assertEquals(1, host.events.size());

        // a reload tears the module down: it no longer emits into its old context
        host.module("RNScreenshotNotification").onCatalystInstanceDestroy();
        // A forwarded screenshot broadcast after teardown must not add an event.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("ScreenshotListener").putExtra("path", path));
        host.idle();
        assertEquals(1, host.events.size());
    }

    static void addImageRow(ContentResolver resolver, String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        // DATE_ADDED is now in seconds, inside the detector's 15-second window.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The device's media store: image rows, newest first; an insert notifies observers. */
    public static class MediaRows extends ContentProvider {
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            // Iterating backwards returns the latest insert first, matching the DESC order the
            // detector requests. The projection, selection and order arguments are ignored.
            for (int i = rows.size() - 1; i >= 0; i--) {
                cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[]{values.getAsString(MediaStore.Images.Media.DATA), values.getAsLong(MediaStore.Images.Media.DATE_ADDED)});
            // This notification is what fires the detector's observer when a row is added.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
