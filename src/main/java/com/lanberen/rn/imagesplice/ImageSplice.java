/*
 * Builds share images for the React Native bridge: either one local image placed above a QR code,
 * or several local images stacked vertically into one. Every entry point loads images through
 * getShareImg, which crops off the status and navigation bars when an image's height matches a
 * full immersive screen. The QR code is either downloaded on an AsyncTask (splice) or encoded from
 * content in place (spliceByQRCodeContent), and both then render a dialog layout off-screen
 * through compose and write it to resultFile. Results go back through the JS Callback, which gets
 * the result file string on success or an empty string when an image fails to load.
 */
package com.lanberen.rn.imagesplice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Callback;
import com.lanberen.R;
import com.lanberen.util.DevicesUtil;
import com.lanberen.util.ImageUtil;
import com.lanberen.util.QRCodeEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片拼接工具类 <br/>
 * Description:
 * <p> 将一个图片拼接成一个带顶部二维码的图片;或
 * 拼接多个图片竖向成一个图片.
 */
public class ImageSplice {
    /**
     * 二维码边长尺寸
     * */
    private static final int QRCODE_SIZE = 200;

    /**
     * 合成本地图片和二维码图片, 产生一个长截图
     * @param ac 当前界面
     * @param imgUri 本地图片Uri
     * @param qrCodePath 二维码网络地址
     * @param callback 回调函数，调用js函数完成调用
     * */
    public static void splice(Activity ac, String resultFile, String imgUri, String qrCodePath, Callback callback) {
        if (ac == null) {
            callback.invoke("");
            return;
        }

        Bitmap shareImg = null; // 分享图
        try {
            shareImg = getShareImg(ac, imgUri);
        } catch (Exception e) {
            // A missing image ends here: the callback gets "" and no compose task runs.
            Log.e("ImageSplice", "没有找到资源：" + imgUri);
            callback.invoke("");
            return;
        }

        // 在后台下载 二维码
        new AsyncComposeTask().execute(new ComposeTaskParam(ac, resultFile, shareImg, qrCodePath, callback));
    }

    /**
     * 合成本地图片和二维码图片, 产生一个长截图
     * @param ac 当前界面
     * @param imgUri 本地图片Uri
     * @param qrCodeContent 二维码内容
     * @param callback 回调函数，调用js函数完成调用
     * */
    public static void spliceByQRCodeContent(Activity ac, String resultFile, String imgUri, String qrCodeContent, Callback callback) {
        // Without an activity there is no dialog to lay out, so the callback gets "".
        if (ac == null) {
            callback.invoke("");
            return;
        }
        Bitmap shareImg = null; // 分享图
        try {
            shareImg = getShareImg(ac, imgUri);
        } catch (Exception e) {
            Log.e("ImageSplice", "没有找到资源：" + imgUri);
            // As in splice, a missing image aborts and the callback gets "".
            callback.invoke("");
            return;
        }

        Bitmap qrcodeImg = QRCodeEncoder.encode(qrCodeContent, QRCODE_SIZE);
        // Encoding happens on the calling thread, so the layout, file write and callback all
        // finish before this method returns, unlike splice, where they wait for the download.
        buildShareImage(ac, resultFile, shareImg, qrcodeImg, callback);
    }

    /**
     * 合成多个本地图片, 产生一个竖向长截图
     * @param ac 当前界面
     * @param uriList 本地图片Uri列表
     * @param resultFile 结果文件
     * @param callback 回调函数，调用js函数完成调用
     * */
    public static void vertical(Activity ac, List<String> uriList, String resultFile, Callback callback) {
        // 将多个图片合成一个
        List<Bitmap> bitmapList = new ArrayList<>();
        // One unreadable image aborts the whole merge and the callback gets "".
        try {
            for (String uri : uriList) {
                bitmapList.add(getShareImg(ac, uri));
            }
        } catch (Exception e) {
            Log.e("ImageSplice", "没有找到资源：" + uriList);
            Log.w("ImageSplice", "cause: ", e);
            callback.invoke("");
            return;
        }

        // 所有图片都存在，合成完整的一张图片
        int shareImgHeight = 0; // 所有图片加起来的高度
        // The width is that of the narrowest image, so wider images are cut off on the right; e.g.
        // widths 1080 and 720 with heights 1920 and 1280 give a 720 x 3200 canvas.
        int shareImgWidth = 0; // 取图片中最窄的宽度
        for (Bitmap img : bitmapList) {
            shareImgHeight += img.getHeight();
            if (shareImgWidth == 0 || img.getWidth() < shareImgWidth) {
                shareImgWidth = img.getWidth();
            }
        }
        // An empty uriList leaves both sizes at 0, and createBitmap throws
        // IllegalArgumentException for a zero width or height, which is not caught here.
        Bitmap shareImg = Bitmap.createBitmap(shareImgWidth, shareImgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareImg);
        // h is the running y offset, so each image is drawn at the left edge below the sum of the
        // heights before it, in list order.
        int h = 0;
        for (Bitmap img : bitmapList) {
            canvas.drawBitmap(img, 0, h, null);
            h += img.getHeight();
        }

        ImageUtil.bitmapToFile(shareImg, resultFile);
        callback.invoke(resultFile);
    }

    /**
     * 读取图片，沉浸式截图时移除状态栏和导航栏
     */
    private static Bitmap getShareImg(Activity ac, String uri) throws Exception {
        Bitmap tmp;
        if (uri.contains("Screenshot")) {
            tmp = ImageUtil.getBitmapFromPath(ac, uri);
        } else {
            tmp = ImageUtil.getBitmapFromPath(ac, uri);
        }

        boolean isImmersive;
        // The image counts as an immersive screenshot when its height equals display height plus
        // navigation bar height; e.g. a 2160 px display with a 120 px bar crops only images
        // exactly 2280 px tall.
        isImmersive = DevicesUtil.navBarHeight(ac)+DevicesUtil.displayHeight(ac) == tmp.getHeight();
        return isImmersive?removeStaBarAndNavBar(ac, tmp):tmp;
    }

    /**
     * 构造分享长图
     */
    private static void buildShareImage(Activity ac, String resultFile, Bitmap shareImg, Bitmap qrcodeImg, Callback callback) {
        // compose builds views through a Dialog on the current thread: for splice that is
        // onPostExecute, and for spliceByQRCodeContent it is the caller's thread.
        ImageUtil.bitmapToFile(compose(ac, shareImg, qrcodeImg), resultFile);
        Log.d("ImageSplice", "分享结果生成完毕：" + resultFile);
        callback.invoke(resultFile);
    }

    /**
     * 合成图片
     */
    private static Bitmap compose(Activity ac, Bitmap shareImg, Bitmap qrcodeImg) {
        // The dialog is never shown; it only supplies a window to inflate share_layout into, so
        // the layout can be measured and drawn off-screen.
        Dialog d = new Dialog(ac, R.style.FullScreenDialog);
        d.setContentView(R.layout.share_layout);
        LinearLayout shareLayout = d.findViewById(R.id.shareLayout);
        ImageView share = shareLayout.findViewById(R.id.imgShare);
        share.setImageBitmap(shareImg);
        ImageView qrcode = shareLayout.findViewById(R.id.imgQRCode);
        qrcode.setImageBitmap(qrcodeImg);

        // The layout is forced to the display width and to the share image height plus 120 dp,
        // converted to pixels by dip2px, for the QR code area.
        int w = DevicesUtil.displayWidth(ac);
        int h = shareImg.getHeight() + DevicesUtil.dip2px(ac, 120);
        shareLayout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Measuring and then laying out gives the view real bounds; without them getWidth and
        // getHeight would be 0 in getViewBitmap.
        shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
        return getViewBitmap(shareLayout);
    }

    /**
     * 移除状态栏和导航栏
     * @param ac 当前界面
     * @param tmp 原始图片
     * @return 移除状态栏和导航栏的图片
     */
    private static Bitmap removeStaBarAndNavBar(Context ac, Bitmap tmp) {

        int staBarHeight = DevicesUtil.statusBarHeight(ac);
        int navBarHeight = DevicesUtil.navBarHeight(ac);

        // 处理该图片, 去掉上面的状态栏和下面的按键条 - A Screenshot
        Bitmap nbStaBar = Bitmap.createBitmap(tmp, 0, staBarHeight, tmp.getWidth(), tmp.getHeight() - staBarHeight);
        return Bitmap.createBitmap(nbStaBar, 0, 0, nbStaBar.getWidth(), nbStaBar.getHeight() - navBarHeight);
    }

    /**
     * 获取控件视图
     * @param v 控件
     * */
    private static Bitmap getViewBitmap(View v) {
       // Renders v at its current size, so v must already be measured and laid out, as compose
       // does.
       Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
       Canvas cv = new Canvas(b);
       v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
       v.draw(cv);
       return b;
    }

    /**
     * 合成本地图片的二维码图片异步task
     * */
    static class AsyncComposeTask extends AsyncTask<ComposeTaskParam, Void, ComposeTaskParam> {
        @Override
        protected void onPostExecute(ComposeTaskParam param) {
            // Runs on the UI thread with the QR bitmap that doInBackground stored in param.
            buildShareImage(param.getAc(), param.getResultFile(), param.getShareImg(), param.getQrcodeImg(), param.getCallback());
        }

        @Override
        protected ComposeTaskParam doInBackground(ComposeTaskParam... params) {
            ComposeTaskParam param = params[0];
            // Only the network download runs in the background; the same param object carries the
            // bitmap on to onPostExecute.
            param.setQrcodeImg(ImageUtil.getBitmapFromUrl(param.getQrcodePath()));
            return param;
        }
    }

    /**
     * 合成任务异步执行所需的参数
     * */
    static class ComposeTaskParam {
        private Activity ac;
        private String resultFile;
        private Bitmap shareImg;
        private String qrcodePath;
        /**
         * The constructor does not set this; it stays null until doInBackground stores the
         * downloaded image.
         */
        private Bitmap qrcodeImg;
        private Callback callback;

        public ComposeTaskParam(Activity ac, String resultFile, Bitmap shareImg, String qrcodePath, Callback callback) {
            this.ac = ac;
            this.resultFile = resultFile;
            this.shareImg = shareImg;
            this.qrcodePath = qrcodePath;
            this.callback = callback;
        }

        public Activity getAc() {
            return ac;
        }

        public String getResultFile() {
            return resultFile;
        }

        public Bitmap getShareImg() {
            return shareImg;
        }

        public String getQrcodePath() {
            return qrcodePath;
        }

        public Bitmap getQrcodeImg() {
            return qrcodeImg;
        }

        public void setQrcodeImg(Bitmap qrcodeImg) {
            this.qrcodeImg = qrcodeImg;
        }

        public Callback getCallback() {
            return callback;
        }
    }

}
