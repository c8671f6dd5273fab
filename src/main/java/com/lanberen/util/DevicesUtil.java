/*
 * Reads screen and system-bar sizes in pixels from a context's resources, and converts dp to px
 * with that context's density.
 */
package com.lanberen.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 设备尺寸工具
 */
public class DevicesUtil {

    /**
     * 状态栏高度(px), 取不到时为 0
     */
    public static int statusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /**
     * 底部虚拟导航栏高度(px), 取不到时为 0
     */
    public static int navBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /**
     * 显示区域高度(px), 不含导航栏
     */
    public static int displayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 显示区域宽度(px)
     */
    public static int displayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, which yields 0 instead of a
        // lookup failure.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
