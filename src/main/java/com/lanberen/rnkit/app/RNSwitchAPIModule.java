/*
 * Lets React Native read and persist which API environment to use. getConstants gives JS a fixed
 * build configuration plus the environment stored in shared preferences, and saveAPIEnvironment
 * writes a new choice under the same apiEnvironment key. A saved value only appears in the
 * constants the next time getConstants runs.
 */
package com.lanberen.rnkit.app;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lanberen.util.LogUtil;
import com.lanberen.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换API的本地 Native Module
 * 提供 RNSwitchAPI 供RN调用
 */

public class RNSwitchAPIModule extends ReactContextBaseJavaModule {

    public RNSwitchAPIModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private static final String BUILDCONFIGURE = "buildConfigure";

    public static final String API_NAME = "apiEnvironment";

    @ReactMethod
    public void saveAPIEnvironment(String environment){
        // Saved as given with no check; an empty or blank string later reads back as "test".
        SPUtil.save(API_NAME,environment);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        //配置
        Map<String ,Object> buildConfigure = new HashMap<>();
        // These flags are literals, not build settings, so JS always sees isStaging false and
        // isRelease true.
        buildConfigure.put("isStaging", false);
        buildConfigure.put("isRelease", true);
        constants.put(BUILDCONFIGURE,buildConfigure);
        //API环境
        String api_environment = SPUtil.getString(API_NAME);
        LogUtil.i("switch_api",api_environment);
        // A null, empty or whitespace-only stored value falls back to "test", e.g. "  " trims to
        // "" and yields "test".
        if(api_environment == null || "".equals(api_environment.trim())){
            api_environment = "test";
        }
        constants.put(API_NAME,api_environment);
        return constants;
    }

    @Override
    public String getName() {
        return "RNSwitchAPI";
    }
}
