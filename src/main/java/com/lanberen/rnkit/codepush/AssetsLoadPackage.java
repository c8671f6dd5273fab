/*
 * Registers a single native module, AssetsLoadModule, with React Native for each application
 * context and contributes no view managers.
 */
package com.lanberen.rnkit.codepush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 初始资源包, 在 Native 侧创建资源加载模块
 */

public class AssetsLoadPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so a caller cannot add modules to it.
        return Arrays.<NativeModule>asList(new AssetsLoadModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
