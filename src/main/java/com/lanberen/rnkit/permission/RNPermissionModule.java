/*
 * Bridges Android runtime permission checks and requests to JavaScript as "RNAuthorization". The
 * check methods resolve promises with booleans. requestOnePermission maps a short name to one
 * manifest permission and answers its callback with "authorized", "denied" or "neverAsk".
 * checkAllPermission requests storage, phone, location and camera together and reports the outcome
 * by broadcasting an intent with a has_permission flag through dealWithPermission. On permanent
 * denial it shows a settings dialog whose return is caught by the activity listener.
 */
package com.lanberen.rnkit.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lanberen.R;
import com.lanberen.util.LogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class RNPermissionModule extends ReactContextBaseJavaModule {

  private Callback allPermissionCallBack;
  /**
   * RC_PERMISSION tags AndPermission requests, and RC_SETTING tags the settings dialog; the
   * activity listener acts on RC_SETTING alone.
   */
  private static final int RC_PERMISSION = 100;
  private static final int RC_SETTING = 101;

  public RNPermissionModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Field initializers run before the constructor body, so mActivityEventListener is already set
    // here even though it is declared further down.
    reactContext.addActivityEventListener(mActivityEventListener);
  }

  @ReactMethod
  public void checkVideoAuthorizationStatus(Promise promise) {
    promise.resolve(checkPermission(Manifest.permission.CAMERA));
  }

  @ReactMethod
  public void checkAudioAuthorizationStatus(Promise promise) {
    promise.resolve(checkPermission(Manifest.permission.RECORD_AUDIO));
  }

  @ReactMethod
  public void checkNotificationAuthorization(Promise promise) {
    // Notifications are not a runtime permission, so they are read from NotificationManagerCompat
    // instead of checkPermission.
    promise.resolve(NotificationManagerCompat.from(getReactApplicationContext()).areNotificationsEnabled());
  }

  @ReactMethod
  public void checkAllPermission(Callback callBack) {
    LogUtil.i("update_permission", "module: checkAllPermission");
    this.allPermissionCallBack = callBack;
    // If all four permissions are already held, true is broadcast at once and no dialog appears.
    if (hasPermissions()) {
      dealWithPermission(true);
    } else {
      requestPermissions();
    }
  }

  /**
   * @param permission 'storage': 存储 'write_storage': 写入存储 'camera': 摄像头 'phone_state': 手机状态 'location': 定位
   *                   'media_images': 媒体图片
   * @param callBack   neverAsk: 请求后永远拒绝，应该引导用户到设置中开启权限，和 IOS 想法，当出现这种情况应该将用户引到设置手动打开授权。
   *                   denied: 拒绝授权
   *                   authorized 授权
   *                   例如:如果用户选择了NO，并勾选了“以后再也不询问”，则以后点击播放按钮，再调用该接口，就直接走到了回调，始终返回字符串为“neverAsk”的数据，不会再弹窗，此时引导用户开启容器权限
   */
  @ReactMethod
  public void requestOnePermission(String permission, Callback callBack) {
    // A name that matches no case leaves the callback uninvoked, and a null name throws
    // NullPointerException from the string switch.
    switch (permission) {
      case "storage":
        requestMultiPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, callBack);
        break;
      case "write_storage":
        requestMultiPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, callBack);
        break;
      case "camera":
        requestMultiPermissions(Manifest.permission.CAMERA, callBack);
        break;
      case "phone_state":
        requestMultiPermissions(Manifest.permission.READ_PHONE_STATE, callBack);
        break;
      case "location":
        requestMultiPermissions(Manifest.permission.ACCESS_FINE_LOCATION, callBack);
        break;
      case "media_images":
        requestMultiPermissions(Manifest.permission.READ_MEDIA_IMAGES, callBack);
        break;
    }
  }

  @Override
  public String getName() {
    return "RNAuthorization";
  }

  // 从设置页返回后的回调
  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      super.onActivityResult(activity, requestCode, resultCode,  data);
      // Only the return from the settings screen is handled; permissions are read again and
      // broadcast, so coming back without granting sends false.
      if (requestCode == RC_SETTING) {
        LogUtil.i("update_permission", "module: onActivityResult");
        dealWithPermission(hasPermissions());
      }
    }
  };

  // 检查是否有指定权限，摄像头权限在部分设备上通过实际打开摄像头判断
  private boolean checkPermission(String permission) {
    // Below API 23 permissions are granted at install, so the camera is probed by opening it;
    // Meizu devices take the same probe on every version.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && permission.equals(Manifest.permission.CAMERA)) {
      return canCameraUse();
    } else if (Build.BRAND.equals("Meizu") && permission.equals(Manifest.permission.CAMERA)) {
      return canCameraUse();
    } else {
      int result = ContextCompat.checkSelfPermission(getReactApplicationContext(), permission);
      return result == PackageManager.PERMISSION_GRANTED;
    }
  }

  /**
   * Any exception from open or the parameter round trip means unusable; if Camera.open returns
   * null, getParameters throws and the result is false. An opened camera is always released so the
   * probe does not keep it.
   */
  private boolean canCameraUse(){
    Camera camera = null;
    boolean canUse = true;
    try {
      camera = Camera.open();
      Camera.Parameters parameters = camera.getParameters();
      camera.setParameters(parameters);
    } catch (Exception e) {
      canUse = false;
    }
    if (camera != null){
      try {
        camera.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return canUse;
  }

  private boolean hasPermissions() {
    // All four permissions must be held for true; the request below asks for the matching
    // permission groups.
    return AndPermission.hasPermission(getReactApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
  }
  public void requestPermissions() {
    AndPermission.with(this.getReactApplicationContext())
      .requestCode(RC_PERMISSION)
      .permission(Permission.STORAGE, Permission.PHONE, Permission.LOCATION, Permission.CAMERA) // 直接申请存储、手机识别码、位置和相机权限
      .callback(new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {// 权限申请成功回调。
          dealWithPermission(true);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {// 权限申请失败回调。
          // Failure does not broadcast directly; onPermissionDenied decides between success, a
          // settings dialog or nothing.
          onPermissionDenied(deniedPermissions);
        }
      })
      .start();
  }

  public void requestMultiPermissions(String permission, final Callback callback) {
    // With no foreground activity to show a dialog on, the callback gets "denied" at once.
    if (getCurrentActivity() == null) {
      if (callback != null) {
        callback.invoke("denied");
      }
      return;
    }

    AndPermission.with(this.getCurrentActivity())
      .permission(permission).requestCode(RC_PERMISSION)
      .callback(new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {// 权限申请成功回调。
          callback.invoke("authorized");
          // Granting read or write storage also broadcasts true, so receivers of the bulk-flow
          // broadcast hear about it even when it was requested alone.
          if (grantPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || grantPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dealWithPermission(true);
          }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {// 权限申请失败回调。
          // Separates a denial with "don't ask again" ticked from an ordinary one; only the first
          // gets "neverAsk".
          boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(getCurrentActivity(), deniedPermissions);
          if (hasAlwaysDeniedPermission) {
            // 用户选择了NO，并勾选了“以后再也不询问”,这种情况需要引导用户打开开关哦啊
            callback.invoke("neverAsk");
          } else {
            callback.invoke("denied");
          }
        }
      }).start();
  }

  private void onPermissionDenied(List<String> deniedPermissions) {
    // If the four permissions checked by hasPermissions are held despite the failure callback,
    // success is broadcast instead.
    if (hasPermissions()) {
      dealWithPermission(true);
      return;
    }

    // Without an activity no dialog can be shown, and nothing is broadcast.
    if (getCurrentActivity() == null) {
      return;
    }

    boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(getCurrentActivity(), deniedPermissions);
    // Only permanent denial opens the dialog, and an ordinary denial sends no broadcast. Cancel
    // broadcasts false; the dialog carries RC_SETTING, which onActivityResult listens for.
    if (hasAlwaysDeniedPermission) {
      AndPermission.defaultSettingDialog(getCurrentActivity(), RC_SETTING)
        .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dealWithPermission(false);
          }
        })
        .show();
    }
  }

  // 通过广播发送权限信息给reactNative处理
  private void dealWithPermission(boolean hasPermission) {
    // Receivers match on this action string and read the boolean extra has_permission.
    Intent intent = new Intent("mofang.permission.check");
    intent.putExtra("has_permission", hasPermission);
    getReactApplicationContext().sendBroadcast(intent);
    LogUtil.i("update_permission", "dealWithPermission: sendBroadcast");
  }
}
