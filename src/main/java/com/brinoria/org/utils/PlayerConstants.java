package com.brinoria.org.utils;

import android.os.Handler;

import com.brinoria.org.models.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist and playback state that the screens, Controls and SongService share.
 */
public class PlayerConstants {
    public static List<SearchData> SONGS_LIST = new ArrayList<>();
    public static int SONG_NUMBER = 0;
    /**
     * True exactly while playback is paused.
     */
    public static boolean SONG_PAUSED = true;
    /**
     * Set by the running service, null otherwise: a message plays SONGS_LIST[SONG_NUMBER].
     */
    public static Handler SONG_CHANGE_HANDLER;
    /**
     * Set by the running service, null otherwise: a message pauses or resumes by SONG_PAUSED.
     */
    public static Handler PLAY_PAUSE_HANDLER;
}
