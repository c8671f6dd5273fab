/*
 * Exposes the shared AudioPlayer to JavaScript as the native module RNAudioPlayer. play reports
 * through a Promise, pause and stop return nothing, and getStatus reads the same MediaPlayer to
 * report its state, duration and position.
 */
package com.lanberen.rn.mediaplayer;

import android.media.MediaPlayer;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;

/**
 * react-native音视频播放模块
 */
public class AudioPlayerModule extends ReactContextBaseJavaModule {

    private final String TAG = getClass().getSimpleName();

    public AudioPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 播放
     * @param uri 资源地址
     * */
    @ReactMethod
    public void play(String uri, Promise promise) {
        // Every call shares the one player, so playing a new uri while another is playing just
        // resumes the old one. A uri that cannot be loaded rejects with E_PLAY_FAILED.
        try {
            // Loading and prepare run synchronously inside this call, so the promise resolves only
            // after playback has started.
            AudioPlayer.INSTANCE().play(uri);
            promise.resolve(null);
        } catch (IOException e) {
            promise.reject("E_PLAY_FAILED", e.getMessage());
        }
    }

    /**
     * 暂停播放
     * */
    @ReactMethod
    public void pause() {
        AudioPlayer.INSTANCE().pause();
    }

    /**
     * 停止播放
     * */
    @ReactMethod
    public void stop() {
        AudioPlayer.INSTANCE().stop();
    }

    /**
     * 获取播放的状态
     * */
    @ReactMethod
    public void getStatus(Callback callback) {
        MediaPlayer mediaPlayer = AudioPlayer.INSTANCE().getMediaPlayer();

        WritableMap map = Arguments.createMap();
        // Only PLAYING or STOPPED is reported; a paused player also reports STOPPED, since
        // isPlaying is false.
        map.putString("status", mediaPlayer.isPlaying() ? "PLAYING" : "STOPPED");
        // Integer division cuts milliseconds to whole seconds, e.g. 125900 ms gives "125", and
        // both values are sent as strings.
        map.putString("duration", String.valueOf(mediaPlayer.getDuration() / 1000)); // 总时长
        map.putString("progress", String.valueOf(mediaPlayer.getCurrentPosition() / 1000)); // 当前播放时间
        Log.d(TAG, "status:" + map.getString("status") + " duration:" + map.getString("duration") + " progress:" + map.getString("progress"));
        // The first argument is null, in error-first callback style, and the status map is passed
        // second.
        callback.invoke(null, map);
    }

    @Override
    public String getName() {
        return "RNAudioPlayer";
    }
}
