/*
 * Initialises the Bugly crash reporter from JavaScript. When given a map, init copies the
 * code-push package fields into a LocalPackage and tags the reported app version with that
 * package's label. Without a map it initialises Bugly with no strategy. Of the copied fields, only
 * appVersion and label affect the call.
 */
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
    public void init(ReadableMap packageMap) {
        if (packageMap != null) {
            LocalPackage localPackage = new LocalPackage();
            // getBoolean and getInt have no null to return, so the four boolean keys and
            // packageSize must hold values; any getter that throws here stops init before
            // Bugly.init runs.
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

            BuglyStrategy strategy = new BuglyStrategy();
            // Example: appVersion "1.2.0" and label "v5" give "1.2.0(codepush:v5)"; an unset label
            // concatenates as "1.2.0(codepush:null)".
            strategy.setAppVersion(localPackage.getAppVersion() + "(codepush:" + localPackage.getLabel() + ")");
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } else {
            Bugly.init(getReactApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }
}
