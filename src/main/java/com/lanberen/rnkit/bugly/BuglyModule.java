package com.lanberen.rnkit.bugly;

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
    public void init(ReadableMap localPackage) {
        if (localPackage != null) {
            LocalPackage localPackage1 = new LocalPackage();
            localPackage1.setAppVersion(localPackage.getString("appVersion"));
            localPackage1.setDeploymentKey(localPackage.getString("deploymentKey"));
            localPackage1.setDescription(localPackage.getString("description"));
            localPackage1.setFailedInstall(localPackage.getBoolean("failedInstall"));
            localPackage1.setFirstRun(localPackage.getBoolean("isFirstRun"));
            localPackage1.setMandatory(localPackage.getBoolean("isMandatory"));
            localPackage1.setPending(localPackage.getBoolean("isPending"));
            localPackage1.setLabel(localPackage.getString("label"));
            localPackage1.setPackageHash(localPackage.getString("packageHash"));
            localPackage1.setPackageSize(localPackage.getInt("packageSize"));

            BuglyStrategy strategy = new BuglyStrategy();
            // Tags the reported version with the hot-update label, e.g. "1.2.0" and "v5" give
            // "1.2.0(codepush:v5)".
            strategy.setAppVersion(localPackage1.getAppVersion() + "(codepush:" + localPackage1.getLabel() + ")");
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } else {
            // Without package info, Bugly starts without a strategy, so the default version is
            // reported.
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }
}
