/*
 * Serves a movie catalogue built around the current year and checks the Movies tab against it. The
 * tab pages from the new movies to this year, then back one year at a time until a year has no
 * file. It recovers from failed loads through the full error view and the footer retry. It plays a
 * movie's songs only once the app has been started past the prime count.
 */
package com.brinoria.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.fragments.MoiveLatestFragment;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.utils.PlayerConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import musicserver.MusicServer;

public class MoiveLatestFragmentTest extends AppTest {

    /**
     * Read from the clock when the class loads, so the year files match the year the tab pages
     * from whenever the test runs.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Eight new movies, eight of this year and eight of last year, whatever year it is, and the
     * songs of one movie, which is the recent list too.
     */
    @Override
    protected Path data() throws IOException {
        Path data = Files.createTempDirectory("movies");
        Path byYear = Files.createDirectories(data.resolve("Filesystem/byyear"));
        writeMovies(data.resolve("Filesystem/newmovies.txt"), "New", YEAR);
        writeMovies(byYear.resolve(YEAR + ".txt"), "This", YEAR);
        // No file is written for two years back, so that page comes back empty and ends the
        // paging.
        writeMovies(byYear.resolve((YEAR - 1) + ".txt"), "Last", YEAR - 1);
        Path songs = Files.createDirectories(data.resolve("Filesystem/A-Z Movie Songs/New 1"));
        Files.createFile(songs.resolve("Alpha Song.mp3"));
        Files.createFile(songs.resolve("Beta Song.mp3"));
        // The recent list names the one folder that holds songs, New 1.
        Files.writeString(data.resolve("Filesystem/recent.txt"), "New 1\n");
        return data;
    }

    /**
     * Writes eight pipe-separated rows. The first field is the name, prefix plus number as in This
     * 3, the second is the year, and the rest is fixed filler.
     */
    private static void writeMovies(Path file, String prefix, int year) throws IOException {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            lines.append(prefix).append(' ').append(i).append('|').append(year).append("|Star|Director|Caption|Music|movie|\n");
        }
        Files.writeString(file, lines);
    }

    /**
     * Scrolls the row into place and idles so it gets laid out, because
     * findViewHolderForAdapterPosition returns null for a position with no bound view.
     */
    private static String name(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.movie_name))
                .getText().toString();
    }

    /**
     * Reads the row at the last adapter position, which these tests treat as the footer.
     */
    private static View footer(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    @Test
    public void listsNewMoviesThenEachYearBackUntilAnEmptyYear() {
        RecyclerView list = list(tab(startApp(), MoiveLatestFragment.class));
        // Eight new movies plus the footer row make 9.
        waitFor("the new movies and the footer", () -> list.getAdapter().getItemCount() == 9);
        assertEquals("New 1", name(list, 0));

        scrollToEnd(list);
        // Each later page appends eight rows and keeps the footer: 8 + 8 + 1 = 17, then 25. Row 8
        // is the first of this year's movies.
        waitFor("this year's movies", () -> list.getAdapter().getItemCount() == 17);
        assertEquals("This 1", name(list, 8));
        scrollToEnd(list);
        waitFor("last year's movies", () -> list.getAdapter().getItemCount() == 25);
        // Rows 16 to 23 are last year's 1 to 8, so row 23 is Last 8.
        assertEquals("Last 8", name(list, 23));
        scrollToEnd(list);
        // The empty year adds no rows and removes the footer: 25 - 1 = 24.
        waitFor("the footer to go at the empty year", () -> list.getAdapter().getItemCount() == 24);
        // A further scroll at the end must not fetch again, so the count stays 24.
        scrollToEnd(list);
        idle();
        assertEquals(24, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadsShowTheErrorViewThenTheFooterRetryWhichLoadsTheSameYear() throws Exception {
        // Every call answers with status 500, so the first page fails and the tab shows its full
        // error view instead of rows.
        answerEveryCallWith(500);
        MoiveLatestFragment tab = tab(startApp(), MoiveLatestFragment.class);
        RecyclerView list = list(tab);
        waitFor("the error view", () -> view(tab, R.id.error_layout).getVisibility() == View.VISIBLE);

        // Restarts the server on the same port with fresh data, so the retry reaches a working
        // server.
        server.stop(0);
        server = MusicServer.start(port, data());
        view(tab, R.id.error_btn_retry).performClick();
        waitFor("the new movies and the footer", () -> list.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, view(tab, R.id.error_layout).getVisibility());

        // With the server down, the page fails on the connection, and the footer reports it with
        // the generic unknown message.
        server.stop(0);
        scrollToEnd(list);
        waitFor("the footer's retry", () -> footer(list).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error_msg_unknown),
                ((TextView) footer(list).findViewById(R.id.loadmore_errortxt)).getText().toString());

        server = MusicServer.start(port, data());
        // The footer retry repeats this year's request rather than moving on a year, so the count
        // reaches 17 and row 8 is This 1.
        footer(list).findViewById(R.id.loadmore_retry).performClick();
        waitFor("this year's movies", () -> list.getAdapter().getItemCount() == 17);
        assertEquals("This 1", name(list, 8));

        // A status failure during paging also ends in the footer retry, not the full error view.
        answerEveryCallWith(500);
        scrollToEnd(list);
        waitFor("the footer's retry", () -> footer(list).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingAMoviePlaysItsSongsOnlyFromThePrimeCountOn() {
        RecyclerView early = list(tab(startApp(), MoiveLatestFragment.class));
        waitFor("the new movies", () -> early.getAdapter().getItemCount() == 9);
        // Before the start count reaches the prime limit, a tap only shows a toast and starts no
        // service.
        clickRow(early, 0);
        idle();
        assertEquals("This feature is not available fow now!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        MoiveLatestFragment tab = tab(startPrimed(), MoiveLatestFragment.class);
        waitFor("the new movies", () -> list(tab).getAdapter().getItemCount() == 9);
        clickRow(list(tab), 0);
        // The folder holds two mp3 files, so the playlist has two entries, with Alpha Song first.
        waitFor("the movie's songs", () -> PlayerConstants.SONGS_LIST.size() == 2);
        SearchData first = PlayerConstants.SONGS_LIST.get(0);
        assertEquals("Alpha Song", first.getSong_name());
        assertEquals("New 1", first.getMovie_name());
        // Song addresses carry the folder path with spaces percent-encoded, while the image
        // address points at a separate media host.
        assertTrue(first.getMp3_url().endsWith("//Filesystem/A-Z%20Movie%20Songs/New%201/Alpha%20Song.mp3"));
        assertEquals("https://media-files.example/Filesystem/A-Z%20Movie%20Songs/New%201/Folder.jpg", first.getImgUrl());
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        // WHERE_PLAY is 1 for the Movies tab, against 0 for Latest and 2 for Live in the other
        // tests.
        assertEquals(1, MainHolderActivity.WHERE_PLAY);

        // Once the service runs, this tab's playing bar shows just the song name.
        runService();
        assertEquals(View.VISIBLE, view(tab, R.id.linearLayoutPlayingSong).getVisibility());
        assertEquals("Alpha Song", ((TextView) view(tab, R.id.textNowPlaying)).getText().toString());
    }
}
