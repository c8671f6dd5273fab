/*
 * Exposes a React Native module named Bugly whose init sets up the Bugly crash reporter. It either
 * starts Bugly plainly or passes a version string that includes a package label read from a JS
 * map. The map is copied into a LocalPackage, and only appVersion and label are read back from it.
 */
package com.lanberen.rn.bugly;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

public class BuglyModule extends ReactContextBaseJavaModule {
    public BuglyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Bugly";
    }

    @ReactMethod
    public void init(ReadableMap packageMap) {
        // A null map leaves Bugly on its default app version. Otherwise every key is read, and any
        // key missing from the map makes its getter throw before Bugly is initialised.
        if (packageMap != null) {
            LocalPackage localPackage = new LocalPackage();
            localPackage.setAppVersion(packageMap.getString("appVersion"));
            localPackage.setDeploymentKey(packageMap.getString("deploymentKey"));
            localPackage.setDescription(packageMap.getString("description"));
            localPackage.setFailedInstall(packageMap.getBoolean("failedInstall"));
            localPackage.setFirstRun(packageMap.getBoolean("isFirstRun"));
            localPackage.setMandatory(packageMap.getBoolean("isMandatory"));
            localPackage.setPending(packageMap.getBoolean("isPending"));
            localPackage.setLabel(packageMap.getString("label"));
            localPackage.setPackageHash(packageMap.getString("packageHash"));
            localPackage.setPackageSize(packageMap.getInt("packageSize"));
            BuglyStrategy buglyStrategy = new BuglyStrategy();
            // For example, appVersion 1.2.0 and label v3 give 1.2.0(codepush:v3), while a null
            // label gives 1.2.0(codepush:null).
            buglyStrategy.setAppVersion(localPackage.getAppVersion() + "(codepush:" + localPackage.getLabel() + ")");
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false, buglyStrategy);
        } else {
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }
}
