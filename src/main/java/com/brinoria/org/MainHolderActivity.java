/*
 * Counts each start in the stored KEY_PRIME value, but never past Constants.KEY_PRIME_COUNT, and
 * then builds a ViewPager whose pages are the latest-songs, movies and live fragments. Both the
 * page count and the tab titles come from the R.array.tabs string array, so that array's length
 * decides how many pages exist. WHERE_PLAY is process-wide state that AudioPlayerActivity reads to
 * choose a download folder.
 */
package com.brinoria.org;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoria.org.fragments.MoiveLatestFragment;
import com.brinoria.org.fragments.SongLatestFragment;
import com.brinoria.org.fragments.SongLiveFragment;
import com.brinoria.org.utils.Constants;
import com.brinoria.org.utils.MySharedPreference;

/**
 * The start: three tabs (latest songs, movies, live), all kept alive so that each tab's static
 * player views stay valid.
 */
public class MainHolderActivity extends FragmentActivity {

    /**
     * The screen that started the current playlist: 0 latest songs, 1 movies, 2 live.
     */
    public static int WHERE_PLAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_holder);

        MySharedPreference pref = MySharedPreference.getInstance(this);
        int prime = pref.getIntData(Constants.KEY_PRIME);
        // Increments only below the limit, so the stored count stops at KEY_PRIME_COUNT; with a
        // limit of 3, the first three starts store 1, 2 and 3, and later starts leave 3.
        if (prime < Constants.KEY_PRIME_COUNT) {
            pref.saveIntData(Constants.KEY_PRIME, prime + 1);
        }

        String[] titles = getResources().getStringArray(R.array.tabs);
        ViewPager pager = findViewById(R.id.pager);
        // With three pages and two kept on each side of the current one, every page stays created
        // whichever tab is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new SongLatestFragment();
                    case 1:
                        return new MoiveLatestFragment();
                    // Position 2 and any later position map to a live tab, so extra entries in the
                    // titles array would each add another live page.
                    default:
                        return new SongLiveFragment();
                }
            }

            @Override
            public int getCount() {
                // Because the count is the titles' length, getPageTitle is only asked for an index
                // that exists.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
