/*
 * Exposes the image composition helpers to JavaScript under the module name RNImageSplit.
 * splitImage, splitImageByContent and spliceImageVertical first reserve a timestamped output file
 * through getResultUri, then pass its file URI string to ImageSplit, which calls back with that
 * URI or "". If creating that file throws an IOException, it is logged and the callback gets "".
 * getImagePinLocalQRCode skips getResultUri and returns a path in the share cache directory
 * instead.
 */
package com.lanberen.rnkit.image.imagesplit;

import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.lanberen.util.FileUtil;
import com.lanberen.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RNImageSplitModule extends ReactContextBaseJavaModule {


    private static final String TAG = "RNImageSplitModule";

    public RNImageSplitModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNImageSplit";
    }

    @ReactMethod
    public void splitImage(String imgPath, String qrcodeUrl, Callback callback) {
        // Failures from here on are logged and the callback gets "".
        LogUtil.i(TAG, "imgPath:" + imgPath + " qrcodeUrl:"+qrcodeUrl);
        String resultFile = null;
        try {
            resultFile = getResultUri();
            // getCurrentActivity can be null, in which case splice calls back with "".
            ImageSplit.splice(this.getCurrentActivity(), resultFile, imgPath, qrcodeUrl, callback);
        } catch (IOException e) {
            LogUtil.e(TAG, "加载本地存储空间遇到错误");
            callback.invoke("");
        }

    }

    @ReactMethod
    public void splitImageByContent(String shareImage, String qrcodeContent, Callback callback) {
        LogUtil.d(TAG, "imagePath:" + shareImage + " qrcodeContent:" + qrcodeContent);
        try {
            String outputFile = getResultUri();
            ImageSplit.spliceByQRCodeContent(this.getCurrentActivity(), outputFile, shareImage, qrcodeContent, callback);
        } catch (IOException e) {
            LogUtil.e(TAG, "加载本地存储空间遇到错误");
            callback.invoke("");
        }
    }

    /**
     * Like the other methods, this one invokes the callback with "" on failure.
     */
    @ReactMethod
    public void getImagePinLocalQRCode(String screenShotImagePath, Callback callback) {
        try {
            // Runs synchronously on the calling thread and passes back a plain cache path, not a
            // file URI.
            String resultFile = ImageSplit.getImagePinLocalQRCodePath(this.getCurrentActivity(), screenShotImagePath);
            callback.invoke(resultFile);
        } catch (Exception e) {
            LogUtil.e(TAG, "加载本地存储空间遇到错误");
        }
    }

    @ReactMethod
    public void spliceImageVertical(ReadableArray imageList, Callback callback) {
        try {
            List<String> imageArray = new ArrayList<>();
            // The JS array is copied in order, so images are stacked top to bottom in the order
            // JavaScript listed them.
            for (int i = 0, len = imageList.size(); i < len; i++) {
                imageArray.add(imageList.getString(i));
            }
            String outputFile = getResultUri();
            ImageSplit.vertical(this.getCurrentActivity(), imageArray, outputFile, callback);
        } catch (IOException e) {
            LogUtil.e(TAG, "加载本地存储空间遇到错误");
            callback.invoke("");
        }
    }

    private String getResultUri() throws IOException {
        String filename = "23mofang_share" + "_" + System.currentTimeMillis();
        File resultFile = FileUtil.createFile(this.getReactApplicationContext(), "jpg", filename);
        return Uri.fromFile(resultFile).toString();
    }
}
