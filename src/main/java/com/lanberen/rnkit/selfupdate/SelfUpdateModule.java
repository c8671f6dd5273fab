package com.lanberen.rnkit.selfupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SelfUpdateModule extends ReactContextBaseJavaModule {

  private static final int REQUEST_CODE = 1001;
  /**
   * Holds the promise of the latest openAppStore call; a later call overwrites it, so only the
   * latest one is resolved by the listener.
   */
  private Promise mPromise;

  public SelfUpdateModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(mActivityEventListener);
  }

  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                  Intent data) {
        if (requestCode == REQUEST_CODE) {
          if (mPromise != null) {
            mPromise.resolve(null);
            // Clearing it keeps a second result with the same code from resolving an already
            // settled promise.
            mPromise = null;
          }
        }
      }
   };

  @Override
  public String getName() {
    return "SelfUpdate";
  }

  @ReactMethod
  public void openAppStore(final String channel, final String packageName,final boolean autoDownload, Promise promise) {
    final Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
      return;
    }

    try {
      // Stored before the intent is built so that onActivityResult can find it.
      mPromise = promise;
      final Intent storeIntent = new Intent(Intent.ACTION_VIEW);
      String schemeUri;
      // A null channel throws here and is caught below as E_FAILED_TO_OPEN_STORE.
      switch (channel.toLowerCase()) {
        case "1008":
          schemeUri = "market://details?id=" + packageName + "&caller=" + packageName + "&atd=" + (autoDownload ? "true" : "false");
          // 检查OPPO应用商店是否安装
          PackageManager packageManager = currentActivity.getPackageManager();
          // getPackageInfo throws NameNotFoundException for a package that is not installed, and
          // that exception drives the fallback to the second store package.
          try {
            // 尝试获取OPPO应用商店的包信息
            packageManager.getPackageInfo("com.oppo.market", 0);
            storeIntent.setPackage("com.oppo.market");
          } catch (PackageManager.NameNotFoundException e1) {
            // 如果OPPO应用商店未安装，尝试检查ColorOS应用商店
            try {
              packageManager.getPackageInfo("com.heytap.market", 0);
              storeIntent.setPackage("com.heytap.market");
            } catch (PackageManager.NameNotFoundException e2) {
              promise.reject("E_STORE_NOT_FOUND", "OPPO应用商店未安装");
              return;
            }
          }
          break;
        default:
          schemeUri = "market://details?id=" + packageName;
      }
      storeIntent.setData(Uri.parse(schemeUri));
      currentActivity.startActivityForResult(storeIntent, REQUEST_CODE);
    } catch (Exception e) {
      promise.reject("E_FAILED_TO_OPEN_STORE", "打开应用商店失败: " + e.getMessage());
    }
  }

}
