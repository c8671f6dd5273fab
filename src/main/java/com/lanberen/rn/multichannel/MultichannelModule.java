/*
 * Exposes the build's channel string to JavaScript as the native module "RNMultichannel", reading
 * it with PackerNg from the app context and handing it back through a one-shot callback.
 */
package com.lanberen.rn.multichannel;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mcxiaoke.packer.helper.PackerNg;

public class MultichannelModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;

    public MultichannelModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNMultichannel";
    }

    @ReactMethod
    public void getChannelName(Callback callback) {
        // Whatever PackerNg.getChannel returns is passed to the callback unchanged, with no
        // default.
        callback.invoke(PackerNg.getChannel(mContext));
    }

}
