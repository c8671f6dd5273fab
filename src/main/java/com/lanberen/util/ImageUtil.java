/*
 * Loads bitmaps from local paths, file URIs, content URIs or HTTP URLs, and writes bitmaps out as
 * JPEG files. Local reads throw on any failure, downloads return null, and writes log and give up.
 * toPath lets both file URIs and plain paths reach the file APIs.
 */
package com.lanberen.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读写工具
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 读取本地图片, 支持普通路径、file:// 和 content:// ; 不存在或无法解码时抛异常
     */
    public static Bitmap getBitmapFromPath(Activity activity, String pathOrUri) throws Exception {
        if (pathOrUri == null || pathOrUri.isEmpty()) {
            throw new FileNotFoundException("Empty image path");
        }
        InputStream in;
        // Content URIs can only be read through the activity's content resolver, which may return
        // null instead of a stream.
        if (pathOrUri.startsWith("content://")) {
            in = activity.getContentResolver().openInputStream(Uri.parse(pathOrUri));
            if (in == null) {
                throw new FileNotFoundException(pathOrUri);
            }
        } else {
            in = new FileInputStream(toPath(pathOrUri));
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // Closed in finally, so the stream is released even if decoding throws.
            in.close();
        }
        // decodeStream returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + pathOrUri);
        }
        return bitmap;
    }

    /**
     * 下载并解码网络图片, 任何失败返回 null
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10-second limits on connecting and reading keep a stalled server from blocking
            // forever.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // May itself be null for undecodable content.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "download failed: " + url, e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 以 JPEG 写入 fileUri (file:// 或普通路径); bitmap 为 null 时不写
     */
    public static void bitmapToFile(Bitmap bitmap, String fileUri) {
        if (bitmap == null || fileUri == null) {
            return;
        }
        File file = new File(toPath(fileUri));
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the directory is missing, FileOutputStream
        // throws and the catch below logs it.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the least-lossy JPEG setting; the whole image is written in one pass.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.w(TAG, "write failed: " + fileUri, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * file:// URI 转成路径, 其他原样返回
     */
    private static String toPath(String pathOrUri) {
        if (pathOrUri.startsWith("file:")) {
            String path = Uri.parse(pathOrUri).getPath();
            // If the URI has no path, the original text is used as the path.
            return path != null ? path : pathOrUri;
        }
        return pathOrUri;
    }
}
