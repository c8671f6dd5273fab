/*
 * Thin static wrappers over android.util.Log; each one passes msg through String.valueOf, so a
 * null message is logged as the text "null" rather than reaching Log as null.
 */
package com.lanberen.util;

import android.util.Log;

/**
 * 日志工具, 直接转发到 android.util.Log
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }
}
