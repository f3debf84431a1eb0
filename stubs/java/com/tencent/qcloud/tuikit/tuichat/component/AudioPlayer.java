/*
 * Stand-in for the chat kit's AudioPlayer: one shared MediaPlayer that plays a local file or a URL
 * and tells the caller when the clip ends, fails or is stopped. Callers override onCompletion with
 * or without the played path; each call tells both forms.
 */
package com.tencent.qcloud.tuikit.tuichat.component;

import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;
    private Callback callback;
    private String path;

    public static AudioPlayer getInstance() {
        return instance;
    }

    /** True from startPlay until the clip ends, fails or is stopped. */
    public boolean isPlaying() {
        return player != null;
    }

    public void startPlay(String path, Callback callback) {
        stopPlay();
        this.path = path;
        this.callback = callback;
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> finish(true));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w("AudioPlayer", "cannot play " + path + ": " + what + "/" + extra);
            finish(false);
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("AudioPlayer", "cannot play " + path, e);
            finish(false);
        }
    }

    public void stopPlay() {
        if (player != null) {
            finish(false);
        }
    }

    private void finish(boolean success) {
        if (player != null) {
            player.release();
            player = null;
        }
        Callback done = callback;
        callback = null;
        if (done != null) {
            done.onCompletion(success);
            done.onCompletion(success, path);
        }
    }

    public interface Callback {
        default void onCompletion(Boolean success) {
        }

        default void onCompletion(Boolean success, String path) {
        }
    }
}
