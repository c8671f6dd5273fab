/*
 * JS module AndroidTools with helpers for opening a URL in another app, exposing and persisting
 * the selected API environment, and saving a remote image to the Downloads folder. API_NAME lives
 * in a private SharedPreferences file and is exported through getConstants, with test as the
 * default. saveImage downloads with React Native's shared OkHttp client and decodes the bytes to a
 * Bitmap. It then writes a JPEG, registers it with the media store and shows a toast with the
 * outcome.
 */
package com.lanberen.rn.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class AndroidToolsModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AndroidToolsModule";
    private static final String PREFERENCE_FILE_NAME = "sp_23cube";
    private static final String IS_STAGING = "IS_STAGING";
    private static final String API_NAME = "API_NAME";
    /**
     * Application context rather than an activity, which is why startMarket adds NEW_TASK.
     */
    private Context context;
    private SharedPreferences sp;


    public AndroidToolsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getApplicationContext();
        sp = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return "AndroidTools";
    }

    @ReactMethod
    public void startMarket(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Constants are built when JS reads them, so a name saved through apiEnvironment appears in
     * API_NAME only when getConstants next runs.
     */
    @Override
    public Map<String, Object> getConstants() {
        boolean isStaging = !"production".equals("production");
        Map<String, Object> constants = new HashMap<>();
        constants.put(IS_STAGING, isStaging);
        constants.put(API_NAME, sp.getString(API_NAME, "test"));
        return constants;
    }

    @ReactMethod
    public void apiEnvironment(String apiName) {
        // apply writes to disk asynchronously, but the in-memory preferences see the new value at
        // once.
        sp.edit().putString(API_NAME, apiName).apply();
    }


    @ReactMethod
    public void saveImage(String imageUrl) {

        // A null or empty URL returns quietly, with no toast.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                Bitmap bitmap = getBitmap(imageUrl);
                if (bitmap == null) {
                    // the response could not be decoded as an image
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveToDisk(bitmap);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }


    }


    private Bitmap getBitmap(String url) throws IOException {
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // execute blocks the calling thread until the response arrives, and try-with-resources
        // closes the body even if decoding fails. A non-image or error response makes decodeStream
        // return null.
        try (ResponseBody body = client.newCall(request).execute().body()) {
            InputStream in = body.byteStream();
            return BitmapFactory.decodeStream(in);
        }
    }

    private void saveToDisk(Bitmap bmp) throws IOException {
        // The file name is the current time in milliseconds plus .jpg, so two saves in the same
        // millisecond share one file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Runs only after the JPEG has been fully written to the stream.
            notifyMediaStore(fileName, file);
        } finally {
            // Close failures are ignored, so they never turn a saved image into the failure toast.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void notifyMediaStore(String fileName, File file) throws FileNotFoundException {
        // insertImage adds the file's image to the gallery under fileName, and the scan broadcast
        // then asks the media scanner to index the file at its own path.
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), fileName, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
