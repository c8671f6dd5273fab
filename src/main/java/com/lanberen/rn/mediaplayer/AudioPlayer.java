/*
 * Wraps a single MediaPlayer behind a lazily created singleton, with isPause recording whether
 * pause was the last action. play reloads the source only when the player is neither playing nor
 * paused: after pause it resumes, while on first use or after stop it resets, sets the data source
 * and prepares synchronously before starting.
 */
package com.lanberen.rn.mediaplayer;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 音视频播放器
 */
public class AudioPlayer {
    private final String TAG = getClass().getSimpleName();
    private MediaPlayer mediaPlayer;
    /**
     * Cleared by play and stop, and set only by pause.
     */
    private boolean isPause;

    public AudioPlayer() {
        Log.d(TAG, "MediaPlayer init");
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 播放
     * @param uri 音视频资源
     * */
    public void play(String uri) throws IOException {
        // 未在播放且未暂停时，重新加载资源
        if (!mediaPlayer.isPlaying() && !isPause) {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepare();
            Log.d(TAG, "MediaPlayer初始化完成");
        }
        mediaPlayer.start();
        isPause = false;
    }

    /**
     * 暂停
     * */
    public void pause() {
        isPause = true;
        mediaPlayer.pause();
    }

    /**
     * 停止播放
     * */
    public void stop() {
        if (mediaPlayer != null) {
            isPause = false;
            // stop leaves the player needing prepare again, and clearing isPause above makes the
            // next play reset and reload rather than call start directly.
            mediaPlayer.stop();
            Log.d(TAG, "MediaPlayer停止播放");
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private static volatile AudioPlayer audioPlayer;
    public static AudioPlayer INSTANCE() {
        // common pattern for constructing a singleton with multi-threading support
        if (audioPlayer == null) {
            synchronized (AudioPlayer.class) {
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer();
                }
            }
        }
        return audioPlayer;
    }
}
