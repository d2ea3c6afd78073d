/*
 * Starts the host activity and checks that its pager holds three tabs titled Latest, Movies and
 * Live, that each tab's list fills from the server, and that the Live tab ends up resumed. It then
 * checks that the prime counter kept in shared preferences rises by one on each start and stops at
 * its limit.
 */
package com.brinoria.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.brinoria.org.fragments.MoiveLatestFragment;
import com.brinoria.org.fragments.SongLatestFragment;
import com.brinoria.org.fragments.SongLiveFragment;
import com.brinoria.org.utils.Constants;
import com.brinoria.org.utils.MySharedPreference;

import org.junit.Test;

public class MainHolderActivityTest extends AppTest {

    @Test
    public void startShowsThreeLiveTabsAndCountsPrimeUpToItsLimit() {
        MainHolderActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Latest", pager.getAdapter().getPageTitle(0));
        assertEquals("Movies", pager.getAdapter().getPageTitle(1));
        assertEquals("Live", pager.getAdapter().getPageTitle(2));
        // Waits on all three lists in one condition, so the test goes on only once every tab has
        // rows.
        waitFor("all three lists", () -> list(tab(activity, SongLatestFragment.class)).getAdapter().getItemCount() > 0
                && list(tab(activity, MoiveLatestFragment.class)).getAdapter().getItemCount() > 0
                && list(tab(activity, SongLiveFragment.class)).getAdapter().getItemCount() > 0);
        assertTrue(tab(activity, SongLiveFragment.class).isResumed());

        MySharedPreference pref = MySharedPreference.getInstance(activity);
        // One start so far, so the counter reads 1.
        assertEquals(1, pref.getIntData(Constants.KEY_PRIME));
        // This loop starts the app KEY_PRIME_COUNT + 2 more times, which goes past the limit. A
        // counter with no cap would end at KEY_PRIME_COUNT + 3, so ending equal to the limit shows
        // the cap holds.
        for (int i = 0; i < Constants.KEY_PRIME_COUNT + 2; i++) {
            startApp();
        }
        assertEquals(Constants.KEY_PRIME_COUNT, pref.getIntData(Constants.KEY_PRIME));
    }
}
