/*
 * Builds share images by stacking bitmaps vertically and writes them to files. In splice, the
 * share image is decoded on the caller's thread, and AsyncComposeTask downloads the QR bitmap in
 * doInBackground. Its onPostExecute then runs buildShareImage, which reaches pinImageWithQRCode: a
 * QR strip rendered from qrcode_layout goes on top and the share image goes below.
 * spliceByQRCodeContent follows the same compose path but encodes the QR locally. vertical stacks
 * any number of images, and getImagePinLocalQRCodePath pins a bundled QR drawable and saves
 * through saveBitmapToFile.
 */
package com.lanberen.rnkit.image.imagesplit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.bridge.Callback;
import com.lanberen.R;
import com.lanberen.util.DevicesUtil;
import com.lanberen.util.DisplayUtil;
import com.lanberen.util.FileUtil;
import com.lanberen.util.ImageUtil;
import com.lanberen.util.LogUtil;
import com.lanberen.util.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSplit {
    /**
     * Composes the share image with a QR code generated locally from qrcodeUrl as text,
     * synchronously on the calling thread; the callback gets "" when the share image does not load.
     */
    public static void spliceByQRCodeContent(Activity activity, String outputFile, String shareImage,
                                             String qrcodeUrl, Callback callback) {

        if (activity == null) { callback.invoke(""); return; }

        // 分享图片不存在
        Bitmap  sharePic = null;
        try {
            sharePic = getShareImg(activity, shareImage);
        } catch (Exception e) {
            LogUtil.e("ImageSplit", "没有找到资源：" + shareImage);
            callback.invoke("");
            return;
        }
        // 分享二维码
        Bitmap qrPic = QRCodeEncoder.encode(qrcodeUrl, 100);
        buildShareImage(activity, outputFile, sharePic, qrPic, callback);
    }

    /**
     * @Description 拼接分享图
     */
    public static void splice(Activity activity, String resultPath, String shareImage, String qrcodeUrl, Callback callback) {
        // With no activity attached the callback gets "".
        if (activity == null) { callback.invoke(""); return; }
        // 分享图片不存在
        Bitmap  sharePic = null;
        try {
            sharePic = getShareImg(activity, shareImage);
        } catch (Exception e) {
            // Execution continues with sharePic still null, so the later composition fails inside
            // pinImageWithQRCode's catch and the callback gets "".
            LogUtil.e("ImageSplit", "没有找到资源：" + shareImage);
        }
        // Only the QR download leaves this thread; composing, writing the file and the callback
        // resume on the main thread in onPostExecute.
        new AsyncComposeTask().execute(new ComposeTaskParam(activity, resultPath, sharePic, qrcodeUrl, callback));
    }

    /**
     * Stacks the images top to bottom into one bitmap; any load failure aborts the whole call
     * and the callback gets "".
     */
    public static void vertical(Activity activity, List<String> images, String outputFile, Callback callback) {
        List<Bitmap> bitmapList = new ArrayList<>();
        try {
            for (String imagePath: images) {
                bitmapList.add(getShareImg(activity, imagePath));
            }
        } catch (Exception e) {
            LogUtil.e("ImageSplit", "没有找到资源：" + images);
            LogUtil.w("ImageSplit", "cause: ", e);
            callback.invoke("");
            return;
        }
        // 计算所有图片的最小宽度和总高度
        int finalWidth = 0;
        int finalHeight = 0;
        for (Bitmap bitmap: bitmapList) {
            finalHeight += bitmap.getHeight();
            // The result is as wide as the narrowest image, and wider images are clipped on the
            // right; for example, 1080x1920 and 720x1280 give a 720x3200 canvas.
            if (finalWidth == 0 || bitmap.getWidth() < finalWidth) {
                finalWidth = bitmap.getWidth();
            }
        }
        Bitmap finalBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        int currentHeight = 0;
        for (Bitmap bitmap : bitmapList) {
            // Images are drawn in list order, each starting where the previous one ended, so in
            // the example above the second image starts at y=1920.
            canvas.drawBitmap(bitmap, 0, currentHeight, null);
            currentHeight += bitmap.getHeight();
        }
        ImageUtil.bitmapToFile(finalBitmap, outputFile);
        callback.invoke(outputFile);
    }

    /**
     * Decodes localImage through ImageUtil and, for a full-screen capture, crops off both system
     * bars; any decode or crop failure surfaces as an exception to the caller.
     */
    private static Bitmap getShareImg(Activity activity, String localImage) throws Exception {
        Bitmap bitmap;
        if (localImage.contains("Screenshot")) {
            bitmap = ImageUtil.getBitmapFromPath(activity, localImage);
        } else {
            bitmap = ImageUtil.getBitmapFromPath(activity, localImage);
        }
        // 判断分享图片是否是超面全面屏，全面屏时裁剪去没用的区域，顶部导航区域和底部操作区域
        if (DevicesUtil.navBarHeight(activity) + DevicesUtil.displayHeight(activity) == bitmap.getHeight()) {
            bitmap = removeStaBarAndNavBar(activity, bitmap);
        }
        return bitmap;
    }

    /**
     * If compose returns null, nothing is written and the callback receives "".
     */
    private static void buildShareImage(Activity activity, String resultPath, Bitmap sharePic, Bitmap qrPic, Callback callback) {
        Bitmap composed = compose(activity, sharePic, qrPic);
        ImageUtil.bitmapToFile(composed, resultPath);
        callback.invoke(composed == null ? "" : resultPath);
    }

    private static Bitmap compose(Activity activity, Bitmap sharePic, Bitmap qrPic) {
        return pinImageWithQRCode(activity, sharePic, qrPic);
    }

    /**
     * Returns a new bitmap with a screen-wide QR strip on top and sharePic below, or null if any
     * step throws, including a null sharePic.
     */
    private static Bitmap pinImageWithQRCode(Activity activity, Bitmap sharePic, Bitmap qrPic) {

        try {
            View v = LayoutInflater.from(activity).inflate(R.layout.qrcode_layout, null);

            ImageView codeView = v.findViewById(R.id.imgQRCode);
            codeView.setImageBitmap(qrPic);

            int screenWidth = DisplayUtil.getScreenWidth();
            // If the strip comes out 300px high, a 1080x1920 share image on a 1080-wide screen
            // gives a 1080x2220 result; sharePic pixels beyond screenWidth are clipped.
            int qrCodeHeight = DisplayUtil.dip2px(100);
            // The inflated view has no parent, so measure and layout must both run before
            // buildDrawingCache, or it would have no size to render.
            v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(qrCodeHeight, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, screenWidth, qrCodeHeight);
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();

            // The cache is copied first because destroyDrawingCache releases the cached bitmap.
            Bitmap shareBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.destroyDrawingCache();

            Bitmap bitmap = Bitmap.createBitmap(screenWidth, sharePic.getHeight() + shareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(shareBitmap, 0, 0, null);
            canvas.drawBitmap(sharePic, 0, shareBitmap.getHeight(), null);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 去掉图片的状态栏和底部导航栏
     */
    private static Bitmap removeStaBarAndNavBar(Context context, Bitmap bitmap) {
        // 状态栏高度
        int staHeight = DevicesUtil.statusBarHeight(context);

        // 设备底部虚拟导航栏高度
        int navHeight = DevicesUtil.navBarHeight(context);

        // Removes staHeight rows from the top, then navHeight rows from the bottom of that result;
        // for example, 1080x2400 with 80 and 130 becomes 1080x2190.
        Bitmap withoutStatusBar = Bitmap.createBitmap(bitmap,
                0, staHeight, bitmap.getWidth(), bitmap.getHeight() - staHeight);

        return Bitmap.createBitmap(withoutStatusBar,
                0, 0, withoutStatusBar.getWidth(), (withoutStatusBar.getHeight() - navHeight));
    }

    /**
     * Decodes the file at imagePath, pins the screen_shot_code drawable above it and saves the
     * result to the share cache; returns the saved path, or "" when decoding, composing or saving
     * fails.
     */
    public static String getImagePinLocalQRCodePath(Activity activity, String imagePath) {
        try {
            Bitmap sharedBitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap qrcodeBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.screen_shot_code);
            Bitmap mergeBitmap = ImageSplit.pinImageWithQRCode(activity, sharedBitmap, qrcodeBitmap);
            return saveBitmapToFile(mergeBitmap, activity.getApplicationContext());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 80 and returns the new path; a null bitmap or any failure
     * while writing returns "".
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context applicationContext) {
        if (bitmap != null) {
            try {
                String cachePath = FileUtil.getShareImageCacheDir(applicationContext);
                // Files go into the "ss_share" subfolder, named by the current millisecond;
                // getShareImageCacheDir has already created that subfolder.
                String imagePath =  cachePath + File.separator + "ss_share" + File.separator + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(imagePath);
                // try-with-resources closes the stream even when compress or flush throws.
                try (FileOutputStream stream = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    stream.flush();
                }
                return imagePath;
            } catch (Exception e) {
                return "";
            }
        } else {
            return  "";
        }
    }

    /**
     * Downloads the QR bitmap off the main thread, then composes on the main thread, where
     * AsyncTask delivers onPostExecute and where the view inflation in pinImageWithQRCode runs.
     */
    private static class AsyncComposeTask extends AsyncTask<ComposeTaskParam, Void, ComposeTaskParam> {

        @Override
        protected void onPostExecute(ComposeTaskParam composeTaskParam) {
            buildShareImage(composeTaskParam.getActivity(),
                    composeTaskParam.getResultFile(),
                    composeTaskParam.getShareImage(),
                    composeTaskParam.getQrcodeImage(),
                    composeTaskParam.getCallback());
        }

        @Override
        protected ComposeTaskParam doInBackground(ComposeTaskParam... params) {
            ComposeTaskParam currentParams = params[0];
            Bitmap qrcodeBitmap = ImageUtil.getBitmapFromUrl(currentParams.getQrcodePath());
            currentParams.setQrcodeImage(qrcodeBitmap);
            return currentParams;
        }
    }

    /**
     * Carries one request through both task phases; qrcodeImg stays null until doInBackground
     * fills it, and that same instance is handed to onPostExecute.
     */
    private static class ComposeTaskParam {
        private Activity activity;
        private String resultFile;
        private Bitmap shareImg;
        private Bitmap qrcodeImg;
        private String qrcodePath;
        private Callback callback;

        ComposeTaskParam(Activity activity, String resultFile, Bitmap shareImg, String qrcodePath, Callback callback) {
            this.activity = activity;
            this.resultFile = resultFile;
            this.shareImg = shareImg;
            this.qrcodePath = qrcodePath;
            this.callback = callback;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getResultFile() {
            return resultFile;
        }

        public Bitmap getShareImage() {
            return shareImg;
        }

        public String getQrcodePath() {
            return qrcodePath;
        }

        public Bitmap getQrcodeImage() {
            return qrcodeImg;
        }

        public void setQrcodeImage(Bitmap bitmap) {
            qrcodeImg = bitmap;
        }

        public Callback getCallback() {
            return callback;
        }
    }
}
