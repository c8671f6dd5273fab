/*
 * Registers an observer with the user info listener so that each update it receives copies the
 * username, phone, current barcode and a fixed version code into the crash reporter's custom user
 * data.
 */
package com.lanberen.component;

import android.content.Context;

import com.lanberen.service.UserInfoObserver;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * @Description: 一些根据异常统计的信息
 */
public class CrashHandler {

    public static void register(Context context) {

        uploadUserinfo(context);
    }

    /**
     * 上传用户信息
     * @param context 应用context
     */
    private static void uploadUserinfo(Context context) {
        UserInfoListener.INSTANCE().registerObserver(new UserInfoObserver() {
            @Override
            public void update(String username, String phone, String currentBarcode) {
                CrashReport.putUserData(context, "username", username);
                CrashReport.putUserData(context, "phone", phone);
                CrashReport.putUserData(context, "currentBarcode", currentBarcode);
                // The version code is a fixed literal sent on every update, not read from the
                // installed package.
                CrashReport.putUserData(context, "versionCode", String.valueOf(2080000));
            }
        });
    }
}
