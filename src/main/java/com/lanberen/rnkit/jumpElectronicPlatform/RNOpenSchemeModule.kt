/*
 * Answers a JavaScript call by checking whether the PKG_TB and PKG_JD packages are installed. When
 * PKG_TB is present and tbSchemeUrl is non-empty, it opens that URL with an ACTION_VIEW intent
 * through goOtherApp. It then passes the outcome to the callback as the three-flag map from
 * getRespData, and isPackageInstall decides each branch.
 */
package com.lanberen.rnkit.jumpElectronicPlatform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

class RNOpenSchemeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {


    companion object {
        const val PKG_TM = "com.tmall.wireless"//天猫
        const val PKG_TB = "com.taobao.taobao"//淘宝
        const val PKG_JD = "com.jingdong.app.mall"//京东
    }

    /**
     * The flags are passed in getRespData's parameter order. PKG_TB present with a non-empty
     * tbSchemeUrl gives (true, true, false), and PKG_JD is not checked. PKG_TB present with an
     * empty URL gives (false, true, whether PKG_JD is present). PKG_TB absent gives (false, false,
     * whether PKG_JD is present).
     */
    @ReactMethod
    fun openScheme(tbSchemeUrl: String, jdSchemeUrl: String, callback: Callback) {
        val taobaoInstalled = reactApplicationContext.isPackageInstall(PKG_TB)
        if (taobaoInstalled) {
            var isInstallJD = false
            val result = if (!TextUtils.isEmpty(tbSchemeUrl)) {
                goOtherApp(tbSchemeUrl)
                true
            } else {
                isInstallJD =
                    reactApplicationContext.isPackageInstall(PKG_JD)
                false
            }
            callback.invoke(getRespData(result, true, isInstallJD))
        } else {
            val jdInstalled = reactApplicationContext.isPackageInstall(PKG_JD)
            if (jdInstalled) {
                callback.invoke(getRespData(false, false, true))
            } else {
                callback.invoke(getRespData(false, false, false))
            }
        }
    }

    private fun goOtherApp(path: String) {
        val intent = Intent()
        val uri = Uri.parse(path)
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // The launch goes through the application context, which is not an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK for startActivity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactApplicationContext.startActivity(intent)
    }

    private fun getRespData(
        result: Boolean, isInstallTaobao: Boolean, isInstallJD: Boolean
    ): WritableMap {
        val map = Arguments.createMap()
        map.putBoolean("result", result)
        map.putBoolean("isInstallTaobao", isInstallTaobao)
        map.putBoolean("isInstallJD", isInstallJD)
        return map
    }


    /**
     * 判断是否安装了指定包名的应用
     */
    private fun Context.isPackageInstall(pkgName: String): Boolean {
        // getPackageInfo throws when the package is absent, and any exception is treated as not
        // installed.
        return try {
            this.packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun getName(): String {
        return "RNOpenSchemesHandle"
    }

}
