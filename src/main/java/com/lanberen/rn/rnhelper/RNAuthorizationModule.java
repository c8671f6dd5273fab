/*
 * Answers JavaScript questions about camera, microphone and notification permissions by resolving
 * promises with booleans. The camera and microphone checks go through checkForPermission. Below
 * API level 23 it ignores the permission name and instead tries to open the camera. From API level
 * 23 on it asks ContextCompat whether the runtime permission is granted. Notification state comes
 * from NotificationManagerCompat instead.
 */
package com.lanberen.rn.rnhelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNAuthorizationModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;

    public RNAuthorizationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNAuthorization";
    }

    @ReactMethod
    public void checkDeviceAuthorizationStatus(Promise promise) {
        // The camera is checked first, and a denial resolves false without asking about
        // RECORD_AUDIO, so true means both camera and microphone are granted.
        if (!checkForPermission(Manifest.permission.CAMERA)) {
            promise.resolve(false);
        } else {
            promise.resolve(checkForPermission(Manifest.permission.RECORD_AUDIO));
        }
    }


    /**
     * 检查是否有录像权限
     */
    @ReactMethod
    public void checkVideoAuthorizationStatus(Promise promise) {
        promise.resolve(checkForPermission(Manifest.permission.CAMERA));
    }

    /**
     * 检查是否有麦克风权限
     */
    @ReactMethod
    public void checkAudioAuthorizationStatus(Promise promise) {
        promise.resolve(checkForPermission(Manifest.permission.RECORD_AUDIO));
    }


    /**
     * 检查通知授权
     */
    @ReactMethod
    public void checkNotificationAuthorization(Promise promise) {
        promise.resolve(NotificationManagerCompat.from(mReactContext).areNotificationsEnabled());
    }

    /**
     * Below API 23 the permission argument is unused: every permission, RECORD_AUDIO included, is
     * answered by whether the camera can be opened, so audio checks on those devices report camera
     * availability.
     */
    private boolean checkForPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return cameraIsCanUse();
        } else {
            return ContextCompat.checkSelfPermission(getReactApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Probes the default camera by opening it and writing its own parameters back. Any exception
     * in that sequence makes the result false, including the null that Camera.open returns on a
     * device without a back-facing camera, which fails at getParameters.
     */
    private boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Release runs in its own try so a camera that did open is not kept held; a failure while
        // releasing is only logged and leaves the result as computed.
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return canUse;
        }
        return canUse;
    }

}
