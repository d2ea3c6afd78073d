/*
 * Checks the Latest tab against the served recent folders. Each scroll to the end loads one folder
 * as a page until none are left. A failed first load shows a retry row, which leads to the full
 * error view and from there back to the list. Status errors also reach the search's error view.
 * Taps play only past the prime count. Search replaces the list with matches until it is closed.
 */
package com.brinoria.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.adapter.SongPaginationAdapter;
import com.brinoria.org.fragments.SongLatestFragment;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.PlayerConstants;
import com.brinoria.org.utils.SongService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import musicserver.MusicServer;

public class SongLatestFragmentTest extends AppTest {

    /**
     * Prefix of every latest song address: the site, a doubled slash, then the movie songs folder
     * with spaces percent-encoded.
     */
    private static final String SITE = "https://music.example//Filesystem/A-Z%20Movie%20Songs/";

    /**
     * Returns the adapter's own list, so waits and assertions see it grow as pages arrive.
     */
    private static List<SearchData> songs(RecyclerView list) {
        return ((SongPaginationAdapter) list.getAdapter()).getSongs();
    }

    @Test
    public void listsEachRecentFolderAsAPageWhenScrolledToTheEnd() {
        RecyclerView list = list(tab(startApp(), SongLatestFragment.class));
        // The first folder, Sunrise, holds eight songs.
        waitFor("the first folder", () -> songs(list).size() == 8);
        SearchData first = songs(list).get(0);
        assertEquals("Dawn Chorus", first.getSong_name());
        assertEquals("Sunrise", first.getMovie_name());
        assertEquals(SITE + "Sunrise/Dawn%20Chorus.mp3", first.getMp3_url());
        // Images come from a separate media host, while song addresses start with SITE.
        assertEquals("https://media-files.example/Filesystem/A-Z%20Movie%20Songs/Sunrise/Folder.jpg", first.getImgUrl());

        scrollToEnd(list);
        // The second folder adds three songs, 8 + 3 = 11, with its first song at index 8. The
        // third folder adds two for 13.
        waitFor("the second folder", () -> songs(list).size() == 11);
        assertEquals(SITE + "Monsoon%20Nights/Rain%20Dance.mp3", songs(list).get(8).getMp3_url());
        scrollToEnd(list);
        waitFor("the last folder", () -> songs(list).size() == 13);
        // Past the last folder a scroll loads nothing and leaves no extra row, so the item count
        // equals the 13 songs.
        scrollToEnd(list);
        idle();
        assertEquals("paging ends after the last folder", 13, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheErrorWhoseRetryLoadsOnceTheServerIsBack() throws Exception {
        // With the server down before the start, the first load fails. The list then holds only
        // the retry row, and the full error view stays hidden.
        server.stop(0);
        SongLatestFragment tab = tab(startApp(), SongLatestFragment.class);
        RecyclerView list = list(tab);
        String unknown = app.getString(R.string.error_msg_unknown);
        waitFor("the retry row", () -> list.getChildCount() == 1);
        assertEquals(unknown, ((TextView) list.getChildAt(0).findViewById(R.id.loadmore_errortxt)).getText().toString());
        assertEquals(View.GONE, view(tab, R.id.error_layout).getVisibility());

        server = MusicServer.start(port, data());
        // The row's retry does not load the folder; it brings up the full error view with the same
        // unknown message.
        list.getChildAt(0).findViewById(R.id.loadmore_retry).performClick();
        idle();
        View error = view(tab, R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error view's height is expected to equal its cause text plus its retry button, which
        // shows it was measured and not left at zero.
        int full = view(tab, R.id.error_txt_cause).getHeight() + view(tab, R.id.error_btn_retry).getHeight();
        assertTrue("the error view is laid out at its full height", full > 0 && error.getHeight() == full);
        assertEquals(unknown, ((TextView) view(tab, R.id.error_txt_cause)).getText().toString());

        // The error view's retry reaches the restarted server and loads Sunrise. It hides the
        // error view and leaves no retry row, so there are 8 items for 8 songs. Paging then goes
        // on with Monsoon Nights.
        view(tab, R.id.error_btn_retry).performClick();
        waitFor("the first folder", () -> songs(list).size() == 8);
        assertEquals("Dawn Chorus", songs(list).get(0).getSong_name());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("no retry row is left", 8, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor("the second folder", () -> songs(list).size() == 11);
        assertEquals("Monsoon Nights", songs(list).get(8).getMovie_name());
    }

    @Test
    public void errorStatusAnswersShowTheRetryRowAndTheSearchErrorView() {
        // Status 500 answers fail the same way a stopped server does, with the generic unknown
        // message.
        answerEveryCallWith(500);
        SongLatestFragment tab = tab(startApp(), SongLatestFragment.class);
        RecyclerView list = list(tab);
        String unknown = app.getString(R.string.error_msg_unknown);
        waitFor("the retry row", () -> list.getChildCount() == 1);
        assertEquals(unknown, ((TextView) list.getChildAt(0).findViewById(R.id.loadmore_errortxt)).getText().toString());

        view(tab, R.id.fab).performClick();
        ((SearchView) view(tab, R.id.search)).setQuery("love", true);
        waitFor("the error view", () -> view(tab, R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(unknown, ((TextView) view(tab, R.id.error_txt_cause)).getText().toString());
        assertEquals(View.GONE, view(tab, R.id.main_progress).getVisibility());
    }

    @Test
    public void tappingASongPlaysTheListFromItsRowOnlyFromThePrimeCountOn() {
        RecyclerView early = list(tab(startApp(), SongLatestFragment.class));
        waitFor("the first folder", () -> songs(early).size() == 8);
        // Row 2 is tapped before the prime count is reached, so only a toast shows and no service
        // starts.
        clickRow(early, 2);
        assertEquals("This feature is not available fow now!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        RecyclerView list = list(tab(startPrimed(), SongLatestFragment.class));
        waitFor("the first folder", () -> songs(list).size() == 8);
        clickRow(list, 2);
        // After priming, the playing list is the adapter's list object itself. The index is the
        // tapped row, and WHERE_PLAY is 0 for this tab.
        assertSame(songs(list), PlayerConstants.SONGS_LIST);
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        assertEquals(0, MainHolderActivity.WHERE_PLAY);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void searchListsMatchesWithAddressesAndClosingRestoresTheList() {
        SongLatestFragment tab = tab(startApp(), SongLatestFragment.class);
        RecyclerView list = list(tab);
        waitFor("the first folder", () -> songs(list).size() == 8);
        SearchView search = (SearchView) view(tab, R.id.search);

        view(tab, R.id.fab).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("love", true);
        // Submitting love gives three matches with Neon Love first; the third comes from an album
        // folder, not a movie folder.
        waitFor("the matches", () -> songs(list).size() == 3);
        SearchData divine = songs(list).get(2);
        assertEquals("Love Divine", divine.getSong_name());
        // Album matches set the movie field to From: plus the album name. Both the song address
        // and the Folder.jpg image address point under the album's own path on the music host.
        assertEquals("From: Morning Prayers", divine.getMovie_name());
        assertEquals("https://music.example//Filesystem/Albums/Devotional/Morning%20Prayers/Love%20Divine.mp3",
                divine.getMp3_url());
        assertEquals("https://music.example//Filesystem/Albums/Devotional/Morning%20Prayers/Folder.jpg",
                divine.getImgUrl());
        assertEquals("Neon Love", songs(list).get(0).getSong_name());

        // Clearing and collapsing the search hides it, brings the fab back and restores the eight
        // Sunrise songs.
        search.setQuery("", false);
        search.setIconified(true);
        idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, view(tab, R.id.fab).getVisibility());
        assertEquals(8, songs(list).size());
        assertEquals("Dawn Chorus", songs(list).get(0).getSong_name());
    }
}
