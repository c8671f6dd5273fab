/*
 * Exposes the shared MediaPlayerManager to JavaScript as the native module "RNMediaPlayer". play
 * reports load failures through a promise, while pause and stop return nothing. getConstants
 * copies status, duration and progress into a map, so the values reflect the player at the moment
 * the bridge reads constants.
 */
package com.lanberen.rnkit.mediaplayer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RNMediaPlayerModule extends ReactContextBaseJavaModule {

    private MediaPlayerManager mManager;

    public RNMediaPlayerModule(ReactApplicationContext context) {
        super(context);
        // Every instance of this module drives the same singleton player.
        mManager = MediaPlayerManager.getInstance();
    }

    /**
     * Resolves once playback starts; a source that cannot be loaded rejects with E_PLAY_FAILED.
     */
    @ReactMethod
    public void play(String url, Promise promise) {
        try {
            mManager.play(url);
            // Resolves with no value once MediaPlayerManager.play has returned without an
            // IOException.
            promise.resolve(null);
        } catch (IOException e) {
            // Only IOException is turned into a rejection, and its message becomes the rejection
            // message.
            promise.reject("E_PLAY_FAILED", e.getMessage());
        }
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
        // Status is either "PLAYING" or "STOPPED", so a paused player also reports "STOPPED".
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
