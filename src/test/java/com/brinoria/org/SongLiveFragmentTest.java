/*
 * Checks the Live tab, whose 35 categories are listed as soon as the app starts. Tapping a
 * category fetches its playlist from the server and plays it. A category the server has no
 * playlist for ends in a toast, and the current playlist keeps playing.
 */
package com.brinoria.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.adapter.SongPaginationAdapter;
import com.brinoria.org.fragments.SongLiveFragment;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.PlayerConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SongLiveFragmentTest extends AppTest {

    /**
     * Finds the first category whose song name matches; a name that is not there runs past the end
     * and throws.
     */
    private static int row(List<SearchData> categories, String name) {
        int row = 0;
        while (!categories.get(row).getSong_name().equals(name)) {
            row++;
        }
        return row;
    }

    @Test
    public void tappingACategoryPlaysItsPlaylistFromTheServerWithoutTheDroppedEntries() {
        SongLiveFragment tab = tab(startApp(), SongLiveFragment.class);
        RecyclerView list = list(tab);
        List<SearchData> categories = ((SongPaginationAdapter) list.getAdapter()).getSongs();
        // No wait is needed, because the categories are in place right after the start.
        assertEquals(35, categories.size());
        int newSongs = row(categories, "New Songs");

        clickRow(list, newSongs);
        waitFor("the playlist", () -> !PlayerConstants.SONGS_LIST.isEmpty());
        List<String> names = new ArrayList<>();
        for (SearchData song : PlayerConstants.SONGS_LIST) {
            names.add(song.getSong_name());
            // Every playlist entry takes the category's image and the same singers and movie
            // texts. Its address ends in the category's mp3 path with spaces percent-encoded.
            assertEquals(categories.get(newSongs).getImgUrl(), song.getImgUrl());
            assertEquals("Famous singers", song.getSingers());
            assertEquals("More than 100 songs", song.getMovie_name());
            assertTrue(song.getMp3_url().endsWith("/songs/mp3/new/" + song.getSong_name().replace(" ", "%20") + ".mp3"));
        }
        // Sorted so the check does not depend on the served order; the playlist must come down to
        // exactly these three names.
        names.sort(null);
        assertEquals(List.of("Evening Breeze", "Festival Drums", "Morning Raga"), names);
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        // WHERE_PLAY 2 marks the Live tab as the source.
        assertEquals(2, MainHolderActivity.WHERE_PLAY);

        runService();
        assertEquals(View.VISIBLE, view(tab, R.id.linearLayoutPlayingSong).getVisibility());
        // The bar reads name, singers and movie joined by dashes.
        assertEquals(PlayerConstants.SONGS_LIST.get(0).getSong_name() + " - Famous singers - More than 100 songs",
                ((TextView) view(tab, R.id.textNowPlaying)).getText().toString());

        // The stand-in has no playlist for this category, so its fetch fails.
        List<SearchData> playing = PlayerConstants.SONGS_LIST;
        clickRow(list, row(categories, "Deva Hits"));
        waitFor("the failure's message", () -> app.getString(R.string.error_msg_unknown).equals(ShadowToast.getTextOfLatestToast()));
        assertSame("the playing list stays", playing, PlayerConstants.SONGS_LIST);
    }
}
