/*
 * Resolves the app's cache and picture directories, preferring external storage, and creates them
 * on demand. A failed mkdirs is only logged, so callers that need a directory must check for it
 * themselves, as createFile does.
 */
package com.lanberen.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件/目录工具
 */
public class FileUtil {

    private static final String SHARE_DIR = "ss_share";

    /**
     * 在缓存目录下构建文件 name.ext (只建目录, 不建文件)
     */
    public static File createFile(Context context, String ext, String name) throws IOException {
        File dir = getCacheDir(context);
        // getCacheDir logs a failed mkdirs and returns anyway, so this check turns that failure
        // into an exception.
        if (!dir.isDirectory()) {
            throw new IOException("Cannot create cache folder: " + dir);
        }
        return new File(dir, name + "." + ext);
    }

    /**
     * 缓存目录: 优先外部缓存, 否则内部缓存; 不存在时创建
     */
    public static File getCacheDir(Context context) {
        // Null when external storage is unavailable, in which case the internal cache is used.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        mkdirs(dir);
        return dir;
    }

    /**
     * 保存到相册的图片目录: 优先应用外部 Pictures 目录, 否则内部 files/Pictures; 不存在时创建
     */
    public static String getImageCacheDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        mkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 分享图目录, 调用方写入其下的 ss_share 子目录, 这里确保该子目录存在
     */
    public static String getShareImageCacheDir(Context context) {
        File dir = getCacheDir(context);
        mkdirs(new File(dir, SHARE_DIR));
        // Returns the cache directory itself, not the ss_share subdirectory it just made.
        return dir.getAbsolutePath();
    }

    private static void mkdirs(File dir) {
        // Checking isDirectory first matters because mkdirs returns false for a directory that
        // already exists, which would otherwise be logged as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.e("FileUtil", "mkdirs failed: " + dir);
        }
    }
}
