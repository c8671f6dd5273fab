package com.lanberen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences 工具, 需先在 Application 中调用 init
 */
public class SPUtil {

    private static final String TAG = "SPUtil";
    private static final String SP_NAME = "lanberen_sp";

    private static Context sContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * 未初始化时返回 null, 读写都不做
     */
    private static SharedPreferences sp() {
        if (sContext == null) {
            Log.w(TAG, "SPUtil.init(context) has not been called");
            return null;
        }
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // commit 同步写入, 模块重启后立即可读
            sp.edit().putString(key, value).commit();
        }
    }

    public static void save(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    /**
     * 未保存过时返回 null
     */
    public static String getString(String key) {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(key, null);
    }

    /**
     * 未保存过时返回 0
     */
    public static long getLong(String key) {
        SharedPreferences sp = sp();
        return sp == null ? 0L : sp.getLong(key, 0L);
    }
}
