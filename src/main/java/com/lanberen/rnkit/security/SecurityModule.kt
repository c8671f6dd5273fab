/*
 * Signs a message for JavaScript with HMAC-SHA1. hmacSHA1Sign gets the secret for the version tag
 * from ONLINE_KEY_SECRET_MAP through getSecretFromKey, and hMacSHA1 computes the MAC over the
 * message with that secret as key. The Base64 result goes to the callback. An unknown version, an
 * empty message or any thrown exception gives the callback an empty string instead.
 */
package com.lanberen.rnkit.security

import android.util.Base64
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.lanberen.util.SPUtil
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SecurityModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {

        /**
         * Version tags v1 to v3 map to signing secrets; any other tag makes getSecretFromKey
         * return null.
         */
        private val ONLINE_KEY_SECRET_MAP = mapOf(
            "v1" to "ONLINE_SECRET_V1_PLACEHOLDER",
            "v2" to "ONLINE_SECRET_V2_PLACEHOLDER",
            "v3" to "ONLINE_SECRET_V3_PLACEHOLDER"
        )
        private val DEBUG_KEY_SECRET_MAP = mapOf(
            "v1" to "DEBUG_SECRET_V1_PLACEHOLDER",
            "v2" to "DEBUG_SECRET_V2_PLACEHOLDER",
            "v3" to "DEBUG_SECRET_V3_PLACEHOLDER",
            "v4" to "DEBUG_SECRET_V4_PLACEHOLDER",
            "v5" to "DEBUG_SECRET_V5_PLACEHOLDER"
        )
    }

    override fun getName(): String {
        return "Security"
    }

    @ReactMethod
    private fun hmacSHA1Sign(message: String, version: String, callback: Callback?) {
        try {
            callback?.invoke(hMacSHA1(getSecretFromKey(version) ?: "", message))
        } catch (e: Exception) {
            callback?.invoke("")
        }
    }

    private fun getSecretFromKey(version: String): String? {
        SPUtil.getString("apiEnvironment")
        return ONLINE_KEY_SECRET_MAP[version]
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    private fun hMacSHA1(key: String, str: String): String {
        if (key.isNotEmpty() && str.isNotEmpty()) {
            // Both key and message become bytes through toByteArray, which uses UTF-8 by default.
            val signKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signKey)
            // NO_WRAP omits line breaks, so the 20-byte SHA-1 MAC comes back as a single
            // 28-character string.
            return Base64.encodeToString(mac.doFinal(str.toByteArray()), Base64.NO_WRAP)
        }
        return ""
    }
}
