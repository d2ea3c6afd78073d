/*
 * Owns one MediaPlayer for its whole lifetime. Each start command publishes two main-looper
 * handlers in PlayerConstants, which Controls messages to change songs or to pause and resume, and
 * then plays the current song. Playing resets and prepares the player asynchronously while every
 * screen shows buffering. The prepared listener starts playback unless SONG_PAUSED is set, and the
 * completion listener advances through Controls.nextControl. After each change, refresh pushes the
 * state to the three tabs and the player screen and redraws the notification. onDestroy clears the
 * handlers, so later controls do nothing.
 */
package com.brinoria.org.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brinoria.org.AudioPlayerActivity;
import com.brinoria.org.R;
import com.brinoria.org.fragments.MoiveLatestFragment;
import com.brinoria.org.fragments.SongLatestFragment;
import com.brinoria.org.fragments.SongLiveFragment;
import com.brinoria.org.models.SearchData;

/**
 * Plays PlayerConstants.SONGS_LIST[SONG_NUMBER], moves on to the next song at each song's end,
 * and shows the playback notification.
 */
public class SongService extends Service {

    /**
     * A single id, so each showNotification replaces the previous notification instead of adding
     * one.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    private MediaPlayer mp;
    /**
     * True only from onPrepared until the next reset; the pause handler checks it so that pause or
     * start is never called on a player that is not prepared.
     */
    private boolean prepared = false;
    /**
     * Registered for media buttons in onCreate and unregistered under the same name in onDestroy.
     */
    private ComponentName mediaButtons;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnPreparedListener(player -> {
            prepared = true;
            // A song chosen while paused still loads but waits for play.
            if (!PlayerConstants.SONG_PAUSED) {
                player.start();
            }
            updateBuffer(false);
        });
        // nextControl wraps, so when the last song ends, playback returns to the first one.
        mp.setOnCompletionListener(player -> Controls.nextControl(getApplicationContext()));
        mediaButtons = new ComponentName(getPackageName(), new NotificationBroadcast().componentName());
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtons);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both handlers run on the main looper, so playSong and the view updates in refresh happen
        // on the main thread; each start command replaces them.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            playSong();
            return true;
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            // Before prepare ends, only the state and screens change; onPrepared then reads
            // SONG_PAUSED, so a pause pressed during buffering keeps the song from starting.
            if (prepared) {
                if (PlayerConstants.SONG_PAUSED) {
                    mp.pause();
                } else {
                    mp.start();
                }
            }
            refresh();
            return true;
        });
        // Plays whichever song SONG_NUMBER points at when the command arrives.
        playSong();
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void playSong() {
        try {
            // An empty list or an out-of-range index throws here, before reset, so the catch below
            // only clears buffering and leaves the player as it was.
            SearchData song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            // Cleared before reset so that a pause message arriving during preparation does not
            // touch the idle player.
            prepared = false;
            mp.reset();
            updateBuffer(true);
            mp.setDataSource(song.getMp3_url());
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            updateBuffer(false);
        }
        // Runs even after a failure, so the screens and notification still show the new
        // SONG_NUMBER.
        refresh();
    }

    /**
     * Sends the state to all four screens; AudioPlayerActivity's update does nothing while its
     * buffer view is null.
     */
    private static void updateBuffer(boolean buffering) {
        SongLatestFragment.updateBuffer(buffering);
        MoiveLatestFragment.updateBuffer(buffering);
        SongLiveFragment.updateBuffer(buffering);
        AudioPlayerActivity.updateBuffer(buffering);
    }

    private void refresh() {
        SongLatestFragment.changeUI();
        MoiveLatestFragment.changeUI();
        SongLiveFragment.changeUI();
        AudioPlayerActivity.changeUI();
        showNotification();
    }

    @SuppressWarnings("deprecation")
    private void showNotification() {
        // Same guard as changeUI: with an empty list or an index past its end, no notification is
        // drawn.
        if (PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating an existing channel again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        SearchData song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        // The middle action follows the state: when paused, it shows play and sends the play
        // action, and otherwise it shows pause.
        boolean paused = PlayerConstants.SONG_PAUSED;
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(song.getSong_name())
                .setContentText(song.getSingers())
                .setOngoing(true)
                .addAction(0, getString(R.string.previous), action("com.brinoria.org.previous"))
                .addAction(0, getString(paused ? R.string.play : R.string.pause),
                        action(paused ? "com.brinoria.org.play" : "com.brinoria.org.pause"))
                .addAction(0, getString(R.string.next), action("com.brinoria.org.next"))
                .addAction(0, getString(R.string.close), action("com.brinoria.org.delete"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String name) {
        Intent intent = new Intent(name).setClass(this, NotificationBroadcast.class);
        // Every action shares request code 0, but each has a different action string, so the
        // PendingIntents stay distinct instead of overwriting one another.
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Cleared first, so Controls find no service from here on and change nothing.
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        mp.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtons);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
