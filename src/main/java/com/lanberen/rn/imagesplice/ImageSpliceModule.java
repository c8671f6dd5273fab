/*
 * Exposes image splicing to JavaScript as the native module RNImageSplit. Each method builds a
 * fresh output file URI through getResultUri, named with the current time and placed under the
 * cache directory, and hands it to ImageSplice together with the current activity and the JS
 * callback. An IOException while building that path is only logged, so in that case the callback
 * is never invoked.
 */
package com.lanberen.rn.imagesplice;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.lanberen.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * react-native图片拼接模块
 */
public class ImageSpliceModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ImageSpliceModule";
    private final ReactApplicationContext reactContext;

    public ImageSpliceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * 图片拼接存储
     * */
    @ReactMethod
    public void splitImage(String imgPath, String qrcodeUrl, Callback callback) {
        Log.i(TAG, "imgPath:" + imgPath + " qrcodeUrl:" + qrcodeUrl);
        try {
            // A null current activity makes splice call back with "".
            ImageSplice.splice(getCurrentActivity(), getResultUri(), imgPath, qrcodeUrl, callback);
        } catch (IOException ex) {
            Log.e(TAG, "加载本地存储空间遇到错误");
        }
    }

    @ReactMethod
    public void splitImageByContent(String imgPath, String qrcodeContent, Callback callback) {
        Log.d(TAG, "imgPath:" + imgPath + " qrcodeContent:" + qrcodeContent);
        try {
            ImageSplice.spliceByQRCodeContent(getCurrentActivity(), getResultUri(), imgPath, qrcodeContent, callback);
        } catch (IOException ex) {
            Log.e(TAG, "加载本地存储空间遇到错误");
        }
    }

    @ReactMethod
    public void spliceImageVertical(ReadableArray imgList, Callback callback) {
        try {
            List<String> imgUriList = new ArrayList<>();
            // The ReadableArray is copied into a plain list in index order, which sets the
            // top-to-bottom order of the stacked images.
            int len = imgList.size();
            for (int i = 0; i < len; i++) {
                imgUriList.add(imgList.getString(i));
            }
            ImageSplice.vertical(getCurrentActivity(), imgUriList, getResultUri(), callback);
        } catch (IOException ex) {
            Log.e(TAG, "加载本地存储空间遇到错误");
        }
    }

    /**
     * 生成存储文件
     * */
    private String getResultUri() throws IOException {
        // Names differ only by System.currentTimeMillis; e.g. a call at 1000 ms produces a name
        // ending in _1000.jpg.
        String fileName = "23mofang_share_" + System.currentTimeMillis();
        // Returns a file URI string rather than a plain path, and ImageSplice passes that same
        // string to ImageUtil.bitmapToFile and to the callback.
        return Uri.fromFile(createFile(getReactApplicationContext(), "jpg", fileName)).toString();
    }

    /**
     * 构建文件
     * */
    private File createFile(Context context, String ext, String fileName)
            throws IOException {
        // Only the path is built here; the file itself is not created.
        ext = "." + ext;
        File outputDir = FileUtil.getCacheDir(context);
        return new File(outputDir, fileName + ext);
    }

    @Override
    public String getName() {
        return "RNImageSplit";
    }
}
