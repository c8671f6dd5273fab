/*
 * Wraps one Android MediaPlayer that is shared process-wide through a holder-class instance
 * created on first use. The isPause flag ties play, pause and stop together. play loads and
 * prepares a source only when the player is neither playing nor paused, so play after pause
 * resumes the same source. Status, duration and progress are read straight from the player, with
 * milliseconds turned into whole seconds as strings.
 */
package com.lanberen.rnkit.mediaplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 实现 MediaPlayer 的单例封装
 */
public final class MediaPlayerManager {

  private MediaPlayer mMediaPlayer;
  private boolean isPause;

  private MediaPlayerManager() {
    mMediaPlayer = new MediaPlayer();
  }

  // 获取单例
  public static MediaPlayerManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * 开始播放
   *
   * @param url 文件 URL
   */
  public void play(String url) throws IOException {
    // While already playing, the url is ignored and start is called again on the current source.
    if (!mMediaPlayer.isPlaying() && !isPause) { // 当前时刻不正在播放并且不是暂停状态
      mMediaPlayer.reset();                      // 重置为初始状态
      mMediaPlayer.setDataSource(url);           // 设置资源路径
      mMediaPlayer.prepare();                    // 准备开始
    }
    // Cleared before start so the next play after this one loads its url.
    isPause = false;
    mMediaPlayer.start();                        // 开始播放
  }

  /**
   * 暂停播放
   */
  public void pause() {
    isPause = true;
    mMediaPlayer.pause();                        // 暂停播放
  }

  /**
   * 停止播放
   */
  public void stop() {
    if (mMediaPlayer != null) {
      isPause = false;
      mMediaPlayer.stop();
    }
  }

  /**
   * @return 状态: PLAYING 正在播放 STOPPED 停止播放
   */
  public String getStatus() {
    return mMediaPlayer.isPlaying() ? "PLAYING" : "STOPPED";
  }

  public String getDuration() {
    // Integer division truncates, so a 2500 ms duration reports "2".
    return String.valueOf(mMediaPlayer.getDuration() / 1000);
  }

  public String getProgress() {
    return String.valueOf(mMediaPlayer.getCurrentPosition() / 1000);
  }

  // 通过内部类单例化外部类
  private static class Holder {

    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
  }
}
