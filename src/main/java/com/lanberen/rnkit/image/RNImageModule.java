/*
 * Stores a launch advertisement image with its display window in shared preferences and reads it
 * back for JavaScript while the window is open. It also downloads lists of network images into the
 * image cache folder and asks the media scanner to index them. saveLaunchAdImg, saveAdUrl and
 * getLaunchAdImg share the keys launch_ad_img, launch_ad_start_time, launch_ad_end_time,
 * destRouteUri and deepLinkTargetUrl. saveNetImg2Album drives a recursive chain in which each
 * finished download starts the next index, and only the last one reports success.
 */
package com.lanberen.rnkit.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lanberen.util.FileUtil;
import com.lanberen.util.LogUtil;
import com.lanberen.util.SPUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动图/广告图 模块
 */

public class RNImageModule extends ReactContextBaseJavaModule{
    ImageCallback callback;

    /**
     * Preference key for the route stored with the ad; also used as the key in the map returned to
     * JS.
     */
    private static final String TYPE_KEY = "destRouteUri";
    private static final String DEEP_LINK_URL_KEY = "deepLinkTargetUrl";
    ReactApplicationContext mContext;
    public RNImageModule(ReactApplicationContext reactContext){
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Times are epoch milliseconds from JS. If the path is empty or now is outside the start and
     * end window, the stored ad image under "launch_ad_img" is cleared.
     */
    @ReactMethod
    public void saveLaunchAdImg(String imagePath, double start_time, double end_time, String destRouteUri, String deepLinkUrl){
        Log.i("launch_img","saveLaunchImg");
        // Kept as a double so it compares directly with the millisecond values JS sends.
        double currentTime = System.currentTimeMillis();
        long start = (long)start_time;
        // The window times are saved before the check, so they are updated even when the image is
        // cleared.
        SPUtil.save("launch_ad_start_time",start);
        long end = (long)end_time;
        SPUtil.save("launch_ad_end_time",end);

        Log.i("launch_img","saveLaunchImg,"+start+","+end);
        // Boundaries count as inside here, e.g. a current time equal to start_time still saves the
        // ad. getLaunchAdImg later uses strict comparisons.
        if(TextUtils.isEmpty(imagePath) || currentTime < start_time  || currentTime > end_time){
            SPUtil.save("launch_ad_img","");
        }else {
            saveAdUrl(imagePath,start_time,end_time,destRouteUri,deepLinkUrl);
        }
    }

    @ReactMethod
    public void saveNetImg2Album(String urlList, final Callback callback){
        // Splits a comma-separated list of URLs. An empty string still yields one empty element,
        // which then fails URL parsing and reports "error".
        final String[] urls = urlList.split(",");
        final List<File> netImgFileList = new ArrayList<>();
        if(null != urls && urls.length > 0){
            saveNetImage2Album(0,urls,netImgFileList,callback);
        }else {
            callback.invoke("error");
        }
    }

    /**
     * 保存图片串到相册, 逐张下载, 全部完成后通知媒体库扫描
     */
    private void saveNetImage2Album(final int index, final String[] urls, final List<File> list, final Callback callback){
        // The first call passes index 0, and later calls only advance while index is below the
        // last position, so index stays within urls.
        String url = urls[index];
        ImageRequest imageRequest;
        try {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(new URL(url).toURI().toString()))
                    .setProgressiveRenderingEnabled(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke("error");
            // Images saved by earlier steps of the chain are deleted, so a failed batch leaves
            // none behind.
            for(File f : list){
                try {
                    f.delete();
                }catch (Exception fe){
                    e.printStackTrace();
                }
            }
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The fetch is asynchronous; with CallerThreadExecutor, the subscriber runs on whichever
        // thread delivers the result.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                String receiveFolderPath = FileUtil.getImageCacheDir(mContext);
                // The file name is the current epoch millisecond plus .jpg, e.g. a time of 1234
                // gives 1234.jpg.
                String imgName = System.currentTimeMillis()+".jpg";
                try {
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(receiveFolderPath +"/"+imgName)))) {
                        // Re-encodes the decoded bitmap as JPEG at quality 80, whatever the source
                        // format was.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.flush();
                    }
                    list.add(new File(receiveFolderPath +"/"+imgName));

                    // With three URLs, indexes 0 and 1 start the next download, and index 2
                    // broadcasts scans for all three files and reports "success".
                    if(index < urls.length - 1){
                        saveNetImage2Album(index+1,urls,list,callback);
                    }else if(index == urls.length - 1){

                        for(File f : list){
                            // One scanner broadcast per file makes each saved image visible in the
                            // media library.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(f);
                            intent.setData(uri);
                            mContext.sendBroadcast(intent);
                        }
                        callback.invoke("success");
                    }else{
                        callback.invoke("error");
                        for(File f : list){
                            try {
                                f.delete();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.invoke("error");
                    for(File f : list){
                        try {
                            f.delete();
                        }catch (Exception fe){
                            fe.printStackTrace();
                        }
                    }
                }
            }

            // A failed download ends the batch like a bad URL: "error" and the saved images deleted.
            @Override
            public void onFailureImpl(DataSource dataSource) {
                callback.invoke("error");
                for(File f : list){
                    f.delete();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    @ReactMethod
    public void getLaunchAdImg(Callback callback){
        // All three stored values are read up front. The map defaults every field to an empty
        // string, so each branch below returns the same three keys.
        String path = SPUtil.getString("launch_ad_img");
        String type = SPUtil.getString(TYPE_KEY);
        String deepLinkUrl = SPUtil.getString(DEEP_LINK_URL_KEY);
        WritableMap map = Arguments.createMap();
        map.putString("imagePath","");
        map.putString(TYPE_KEY,"");
        map.putString(DEEP_LINK_URL_KEY,"");
        LogUtil.i("launch_ad_img",path);
        if(TextUtils.isEmpty(path)) {
            LogUtil.i("launch_ad_img","error2");
            callback.invoke(map);
        }else{
            long startLong = SPUtil.getLong("launch_ad_start_time");
            long endLong = SPUtil.getLong("launch_ad_end_time");
            long currentTime = System.currentTimeMillis();
            LogUtil.i("launch_ad_img",startLong+","+endLong+","+currentTime);
            // Both bounds are exclusive, e.g. with start 1000 and end 2000 the ad shows at 1500
            // but not at exactly 1000 or 2000. Outside the window, the empty defaults are returned
            // and the stored path is left in place.
            if(currentTime < endLong && currentTime > startLong) {
                map.putString("imagePath",path);
                map.putString(TYPE_KEY,type);
                map.putString(DEEP_LINK_URL_KEY,deepLinkUrl);
                callback.invoke(map);
                LogUtil.i("launch_ad_img","error000");
            }else{
                LogUtil.i("launch_ad_img","error3");
                callback.invoke(map);
            }
        }
    }

    /**
     * The fourth parameter, type, is stored under destRouteUri; the window times are truncated to whole
     * milliseconds as long values.
     */
    private void saveAdUrl(String path, double start_time, double end_time, String type,String deepLinkUrl){
        // Each save overwrites the previous ad's value under the same key, so no fields from an
        // older ad survive.
        SPUtil.save("launch_ad_img",path);
        SPUtil.save("launch_ad_start_time",(long)start_time);
        SPUtil.save("launch_ad_end_time",(long)end_time);
        SPUtil.save(DEEP_LINK_URL_KEY,deepLinkUrl);
        SPUtil.save(TYPE_KEY,type);
    }

    @Override
    public String getName() {

        return "RNImageModule";
    }

    public interface ImageCallback{
    }
}
