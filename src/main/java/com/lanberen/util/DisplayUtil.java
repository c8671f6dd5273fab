/*
 * Same dp conversion as DevicesUtil, but it reads the system-wide display metrics through
 * Resources.getSystem().
 */
package com.lanberen.util;

import android.content.res.Resources;

/**
 * 不需要 Context 的屏幕尺寸工具, 使用系统 DisplayMetrics
 */
public class DisplayUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
