package com.lanberen.rnkit.mediaplayer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every instance shares the one MediaPlayerManager, so playback state is global across bridge
 * reloads.
 */
public class RNMediaPlayerModule extends ReactContextBaseJavaModule {

    private MediaPlayerManager mManager;

    public RNMediaPlayerModule(ReactApplicationContext context) {
        super(context);
        mManager = MediaPlayerManager.getInstance();
    }

    @ReactMethod
    public void play(String url) throws IOException {
        mManager.play(url);
    }

    @ReactMethod
    public void pause() {
        mManager.pause();
    }

    @ReactMethod
    public void stop() {
        mManager.stop();
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Constants are read once when the bridge queries them, so these values are a snapshot and
        // do not track later playback.
        constants.put("status", mManager.getStatus());
        constants.put("duration", mManager.getDuration());
        constants.put("progress", mManager.getProgress());
        return constants;
    }

    @Override
    public String getName() {
        return "RNMediaPlayer";
    }

}
