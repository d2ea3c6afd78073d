/*
 * Shows the song at PlayerConstants.SONG_NUMBER and passes play, pause, next and previous to
 * Controls, whose messages reach the running service, which then calls back into changeUI and
 * updateBuffer. onCreate fills the static views, onResume redraws them from the shared state, and
 * onDestroy clears textSongName, the field changeUI checks to know whether a screen exists. The
 * download button saves the current song into the folder that MainHolderActivity.WHERE_PLAY
 * selects from MODES.
 */
package com.brinoria.org;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.CommonMethods;
import com.brinoria.org.utils.Controls;
import com.brinoria.org.utils.PlayerConstants;

/**
 * The player screen: the current song, its controls and its download. Its views are static, as
 * the tabs' are, so that the service can refresh them.
 */
public class AudioPlayerActivity extends Activity {

    /**
     * The download folder under Brinoria/, by the screen that started the playlist (WHERE_PLAY).
     */
    private static final String[] MODES = {"Latest", "Movies", "Live"};

    /**
     * Also serves as the open flag: null means there is no screen to draw, so changeUI returns
     * early.
     */
    static TextView textSongName;
    static TextView textSingers;
    static TextView textMovie;
    /**
     * Visible only while the service reports that the current song is still preparing.
     */
    static TextView textBufferDuration;
    static ImageView imageViewAlbumArt;
    static Button btnPlay;
    static Button btnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        textSongName = findViewById(R.id.textSongName);
        textSingers = findViewById(R.id.textSingers);
        textMovie = findViewById(R.id.textMovie);
        textBufferDuration = findViewById(R.id.textBufferDuration);
        imageViewAlbumArt = findViewById(R.id.imageViewAlbumArt);
        btnPlay = findViewById(R.id.btnPlay);
        btnPause = findViewById(R.id.btnPause);

        btnPlay.setOnClickListener(v -> Controls.playControl(getApplicationContext()));
        btnPause.setOnClickListener(v -> Controls.pauseControl(getApplicationContext()));
        findViewById(R.id.btnNext).setOnClickListener(v -> Controls.nextControl(getApplicationContext()));
        findViewById(R.id.btnPrevious).setOnClickListener(v -> Controls.previousControl(getApplicationContext()));
        findViewById(R.id.btnDownload).setOnClickListener(v -> {
            // Skips the click when the playlist is empty or the index is past its end; before any
            // song is chosen, SONGS_LIST has size 0, so nothing is saved.
            if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size()) {
                SearchData song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                // WHERE_PLAY indexes MODES directly, so it must stay within 0 to 2; for example, 1
                // saves under "Movies".
                CommonMethods.saveToLocal(this, song.getSong_name(), song.getMp3_url(),
                        MODES[MainHolderActivity.WHERE_PLAY]);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the shared state, so a song change or pause made while this screen was
        // hidden shows when it returns.
        changeUI();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still holds this instance's view; if a newer instance has
        // already replaced it, clearing would blank that live screen.
        if (textSongName != null && textSongName.getContext() == this) {
            textSongName = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the current song, or does nothing while the screen is closed.
     */
    public static void changeUI() {
        // Returns when no screen is open or the index lies outside the playlist, for example with
        // an empty list.
        if (textSongName == null || PlayerConstants.SONG_NUMBER >= PlayerConstants.SONGS_LIST.size()) {
            return;
        }
        SearchData song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        textSongName.setText(song.getSong_name());
        textSingers.setText(song.getSingers());
        textMovie.setText(song.getMovie_name());
        // Loads through the activity's context and shows the logo until the cover arrives.
        Glide.with(textSongName.getContext()).load(song.getImgUrl()).placeholder(R.drawable.logo)
                .into(imageViewAlbumArt);
        // Exactly one of the two buttons shows: when paused, play is visible, and otherwise pause
        // is.
        btnPause.setVisibility(PlayerConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
        btnPlay.setVisibility(PlayerConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
    }

    /**
     * The service calls this with true before each prepare and with false once it is prepared or
     * has failed.
     */
    public static void updateBuffer(boolean buffering) {
        if (textBufferDuration != null) {
            textBufferDuration.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }
}
