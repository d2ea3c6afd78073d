/*
 * Turns media-button presses and the notification's own action strings into playback calls on
 * Controls. Play/pause and headset-hook keys toggle on PlayerConstants.SONG_PAUSED, while next and
 * previous map directly. The delete action stops SongService and reopens MainHolderActivity.
 * Unknown actions and other key codes are ignored.
 */
package com.brinoria.org.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.brinoria.org.MainHolderActivity;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // A media-button broadcast carries its key event in the EXTRA_KEY_EVENT extra.
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // A press sends both a down event and an up event; acting only on down runs each
            // command once per press.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK: {

                    // Pauses when the flag says the song is playing, and resumes when it says the
                    // song is paused.
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);
                    } else {
                        Controls.playControl(context);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    break;
                }
            }
        } else if (intent.getAction().equals("com.brinoria.org.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.brinoria.org.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.brinoria.org.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.brinoria.org.delete")) {
            context.stopService(new Intent(context, SongService.class));
            Intent mainIntent = new Intent(context, MainHolderActivity.class);
            // The new-task flag is required to start an activity from a receiver context, which is
            // not an activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } else if (intent.getAction().equals("com.brinoria.org.previous")) {
            Controls.previousControl(context);
        }
    }

    /**
     * Returns the fully qualified name of the runtime class, which for this class is its own
     * package-qualified name.
     */
    public String componentName() {
        return getClass().getName();
    }

}
