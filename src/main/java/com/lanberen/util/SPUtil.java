/*
 * Stores strings and longs in one private preferences file named by SP_NAME. init must run before
 * any save or get, because sp() dereferences the context set there and throws NullPointerException
 * otherwise.
 */
package com.lanberen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具, 需先在 Application 中调用 init
 */
public class SPUtil {

    private static final String SP_NAME = "lanberen_sp";

    private static Context sContext;

    public static void init(Context context) {
        // Holding the application context statically avoids keeping a caller's Activity alive.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // commit 同步写入, 模块重启后立即可读
        sp().edit().putString(key, value).commit();
    }

    public static void save(String key, long value) {
        // This also uses commit, so the long is on disk when the call returns, like the string
        // save.
        sp().edit().putLong(key, value).commit();
    }

    /**
     * 未保存过时返回 null
     */
    public static String getString(String key) {
        return sp().getString(key, null);
    }

    /**
     * 未保存过时返回 0
     */
    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }
}
