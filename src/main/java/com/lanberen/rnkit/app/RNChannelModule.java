/*
 * Exposes the build's distribution channel to React Native as the constant channelName on the
 * RNChannel module. The channel is read through WalleChannelReader when the bridge asks for the
 * module's constants.
 */
package com.lanberen.rnkit.app;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取通道的本地 Native Module
 * 提供 RNChannel 供RN调用
 */

public class RNChannelModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mContext;

    private static final String CHANNEL_NAME = "channelName";

    public RNChannelModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The channel is put into the map exactly as the reader returns it, with no fallback for a
        // package that carries no channel.
        constants.put(CHANNEL_NAME, WalleChannelReader.getChannel(mContext));
        return constants;
    }

    @Override
    public String getName() {
        return "RNChannel";
    }
}
