/*
 * Drives playback of the latest songs from tap to teardown. play starts a primed app, taps a row,
 * runs the service, then reads the service's MediaPlayer from its mp field and wraps it in a
 * Robolectric shadow. The tests then move through the eight songs of the first folder in several
 * ways: with the bar buttons, by letting songs end on their own, with the notification actions and
 * media keys, and on the full player screen with its permission-gated download. play must run
 * first in each test, because it sets the tab and songs fields that the other helpers read.
 */
package com.brinoria.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.adapter.SongPaginationAdapter;
import com.brinoria.org.fragments.SongLatestFragment;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.NotificationBroadcast;
import com.brinoria.org.utils.PlayerConstants;
import com.brinoria.org.utils.SongService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class PlaybackTest extends AppTest {

    private SongLatestFragment tab;
    private List<SearchData> songs;

    /**
     * From the primed start, taps a latest song and lets the host run the service.
     */
    private ShadowMediaPlayer play(int position) {
        tab = tab(startPrimed(), SongLatestFragment.class);
        RecyclerView list = list(tab);
        // Keeps the adapter's own list, so the wait below sees it fill and assertPlaying compares
        // against the same entries.
        songs = ((SongPaginationAdapter) list.getAdapter()).getSongs();
        waitFor("the first folder", () -> songs.size() == 8);
        clickRow(list, position);
        SongService songService = runService();
        // The service keeps its player in a private field, read by reflection so the shadow's
        // state and data source can be checked.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(songService, "mp"));
    }

    private String nowPlaying() {
        return ((TextView) view(tab, R.id.textNowPlaying)).getText().toString();
    }

    /**
     * Checks that the shared index, the player's data source and the bar text all agree. The bar
     * reads name, the fixed word Song, then the movie, as in Dawn Chorus - Song - Sunrise.
     */
    private void assertPlaying(ShadowMediaPlayer player, int number) {
        assertEquals(number, PlayerConstants.SONG_NUMBER);
        assertEquals(DataSource.toDataSource(songs.get(number).getMp3_url()), player.getDataSource());
        assertEquals(songs.get(number).getSong_name() + " - Song - Sunrise", nowPlaying());
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which these tests treat as the player's.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void sendAction(int index) throws Exception {
        // Fires the action's pending intent and idles so the receiver and service handle it. In
        // these tests index 0 goes back, 1 toggles pause, 2 goes forward, and 3 stops the service
        // and opens the app.
        notification().actions[index].actionIntent.send();
        idle();
    }

    @Test
    public void barPlaysTheTappedSongAndItsButtonsActOnTheService() {
        ShadowMediaPlayer player = play(1);
        // The buffering text shows while the player prepares. Two idle passes take the player to
        // STARTED, and then the text hides.
        assertEquals(View.VISIBLE, view(tab, R.id.textBufferDuration).getVisibility());
        idle();
        idle();
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.GONE, view(tab, R.id.textBufferDuration).getVisibility());
        assertEquals(View.VISIBLE, view(tab, R.id.linearLayoutPlayingSong).getVisibility());
        assertPlaying(player, 1);

        view(tab, R.id.btnNext).performClick();
        idle();
        assertPlaying(player, 2);
        view(tab, R.id.btnPrevious).performClick();
        idle();
        // Three steps back from 2 pass 1 and 0 and wrap to the last of the eight songs, index 7.
        // One step forward from 7 wraps to 0.
        view(tab, R.id.btnPrevious).performClick();
        idle();
        view(tab, R.id.btnPrevious).performClick();
        idle();
        assertPlaying(player, 7);
        view(tab, R.id.btnNext).performClick();
        idle();
        assertPlaying(player, 0);

        // An extra idle lets the new song settle before pause is pressed.
        idle();
        view(tab, R.id.btnPause).performClick();
        idle();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(State.PAUSED, player.getState());
        // Pausing swaps the pause button for the play button, and playing swaps them back.
        assertEquals(View.GONE, view(tab, R.id.btnPause).getVisibility());
        assertEquals(View.VISIBLE, view(tab, R.id.btnPlay).getVisibility());
        view(tab, R.id.btnPlay).performClick();
        idle();
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.VISIBLE, view(tab, R.id.btnPause).getVisibility());

        view(tab, R.id.btnStop).performClick();
        // Stop asks the service to stop and hides the bar at once.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, view(tab, R.id.linearLayoutPlayingSong).getVisibility());
        // The stop request alone does not destroy the service here, so destroy is called to check
        // that teardown clears the notification.
        service.destroy();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void aSongsEndPlaysTheNextAndTheLastWrapsToTheFirst() {
        ShadowMediaPlayer player = play(6);
        // Advancing the main looper 61 seconds lets the current song finish, so playback moves
        // from 6 to 7, then from the last song, 7, back to 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying(player, 7);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying(player, 0);
    }

    @Test
    public void notificationActionsAndTheMediaKeyReachTheService() throws Exception {
        ShadowMediaPlayer player = play(0);
        idle();
        assertEquals("Dawn Chorus", notification().extras.getString(Notification.EXTRA_TITLE));
        // While a song plays, the middle action is labelled Pause; after pausing it reads Play.
        assertEquals("Pause", notification().actions[1].title.toString());

        sendAction(2);
        assertPlaying(player, 1);
        sendAction(0);
        assertPlaying(player, 0);
        idle();
        sendAction(1);
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(State.PAUSED, player.getState());
        assertEquals("Play", notification().actions[1].title.toString());
        sendAction(1);
        assertEquals(State.STARTED, player.getState());

        // The same intent is reused, and each putExtra replaces the key event. Only the
        // ACTION_DOWN half of a press toggles playback, and PLAY_PAUSE and HEADSETHOOK both toggle
        // it.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, NotificationBroadcast.class);
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        idle();
        assertFalse("a key's up event does nothing", PlayerConstants.SONG_PAUSED);
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        idle();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(State.PAUSED, player.getState());
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        idle();
        assertEquals(State.STARTED, player.getState());

        // The last action stops the service and opens the main activity. The intent needs
        // FLAG_ACTIVITY_NEW_TASK because the activity is started from outside an activity.
        sendAction(3);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainHolderActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void playerScreenShowsTheSongAndDownloadsItOnlyWithStoragePermission() {
        play(0);
        view(tab, R.id.btnMusicPlayer).performClick();
        // Replays the captured intent to build the player screen, which shows the playing song's
        // name and movie.
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        assertEquals("Dawn Chorus", ((TextView) screen.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Sunrise", ((TextView) screen.findViewById(R.id.textMovie)).getText().toString());

        screen.findViewById(R.id.btnNext).performClick();
        idle();
        // Next on this screen moves the same service as the bar, so both show Early Rain.
        assertEquals("Early Rain", ((TextView) screen.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Early Rain - Song - Sunrise", nowPlaying());
        screen.findViewById(R.id.btnPause).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPlay).getVisibility());

        ShadowDownloadManager downloads = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        screen.findViewById(R.id.btnDownload).performClick();
        // Without storage permission, no download is queued and the permission is requested
        // instead.
        assertEquals(0, downloads.getRequestCount());
        assertTrue(List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("Early Rain", shadowOf(request).getTitle().toString());
        assertEquals(songs.get(1).getMp3_url(), shadowOf(request).getUri().toString());
        // With permission, one request is queued for song 1, titled with its name and saved under
        // Download/Brinoria/Latest with spaces turned to underscores.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Brinoria/Latest/Early_Rain.mp3"));
    }
}
