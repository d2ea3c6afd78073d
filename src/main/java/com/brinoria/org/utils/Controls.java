package com.brinoria.org.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Player controls: each changes the shared state and tells the running service, which plays and
 * refreshes the screens. Without a running service they do nothing.
 */
public class Controls {

    public static void playControl(Context context) {
        playPause(false);
    }

    public static void pauseControl(Context context) {
        playPause(true);
    }

    public static void nextControl(Context context) {
        changeSong(1);
    }

    public static void previousControl(Context context) {
        changeSong(-1);
    }

    private static void playPause(boolean pause) {
        Handler handler = PlayerConstants.PLAY_PAUSE_HANDLER;
        if (handler != null) {
            PlayerConstants.SONG_PAUSED = pause;
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Moves through the list by step, wrapping at both ends, and plays that song.
     */
    private static void changeSong(int step) {
        Handler handler = PlayerConstants.SONG_CHANGE_HANDLER;
        int size = PlayerConstants.SONGS_LIST.size();
        if (handler != null && size > 0) {
            PlayerConstants.SONG_NUMBER = ((PlayerConstants.SONG_NUMBER + step) % size + size) % size;
            PlayerConstants.SONG_PAUSED = false;
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
