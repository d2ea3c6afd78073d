/*
 * Shows a fixed, shuffled catalogue of playlist entries in a RecyclerView and drives a shared
 * background song service from them. Tapping an entry starts LongOperation, which downloads that
 * entry's playlist XML and turns each item element into a SearchData that takes its image, singers
 * and movie name from the entry. It then shuffles the songs and stores them in PlayerConstants
 * before starting SongService or signalling its handler. The mini player bar lives in static
 * fields, so the static updateUI, changeButton, updateBuffer and stopService methods can run
 * without an instance, reading PlayerConstants and MainHolderActivity.WHERE_PLAY. onCreateView
 * must run first, since it fills those views and the static context.
 */
package com.brinoria.org.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.startapp.sdk.adsbase.StartAppAd;
import com.brinoria.org.AudioPlayerActivity;
import com.brinoria.org.MainHolderActivity;
import com.brinoria.org.R;
import com.brinoria.org.adapter.LivePaginationAdapter;
import com.brinoria.org.adapter.OnSongItemClickListener;
import com.brinoria.org.api.MovieApi;
import com.brinoria.org.api.MovieService;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.models.SearchOnlineResponseSongs;
import com.brinoria.org.utils.Controls;
import com.brinoria.org.utils.PaginationAdapterCallback;
import com.brinoria.org.utils.PlayerConstants;
import com.brinoria.org.utils.SongService;
import com.brinoria.org.utils.UtilFunctions;
import com.brinoria.org.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import retrofit2.Response;

/**
 * Passed to LivePaginationAdapter as its callback in onCreateView; the list itself is filled in
 * one addAll call rather than page by page.
 */
public class SongLiveFragment extends Fragment implements PaginationAdapterCallback {


    private static final String TAG = "MoiveLatestFragment";
    LivePaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    /**
     * Set in onCreateView and used by the static methods, LongOperation and the click listeners,
     * so none of them work before a view has been created.
     */
    static Context context;
    private MovieService movieService;
    View rootView = null;
    static final String KEY_ITEM = "item"; // parent node
    /**
     * Child tag whose text is a song path; LongOperation turns it into a full URL.
     */
    static final String KEY_NAME = "filename";
    static final String KEY_NAME_NEW = "file";
    /**
     * Child tag read as each song's display title.
     */
    static final String KEY_TITLE = "title";
    Button btnRetry;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    TextView txtError;
    /**
     * These player-bar views are static so the static methods can reach them; each onCreateView
     * call overwrites them through getViews, so they always point at the most recently inflated
     * layout.
     */
    static TextView playingSong;
    Button btnPlayer;
    static LinearLayout linearLayoutPlayingSong;
    LinearLayout mediaLayout;
    static Button btnPause, btnPlay;
    Button btnStop;
    static TextView textBufferDuration;
    static ImageView imageViewAlbumArt;
    static Button btnNext, btnPrevious;
    /**
     * Passes the bitmap from updateUI's background step to its onPostExecute; it is reset to null
     * at the start of each load.
     */
    private static Bitmap albumArt;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_live_songs, container, false);
        context = getContext();
        rv = rootView.findViewById(R.id.main_recycler);
        progressBar = rootView.findViewById(R.id.main_progress);
        errorLayout = rootView.findViewById(R.id.error_layout);
        btnRetry = rootView.findViewById(R.id.error_btn_retry);
        txtError = rootView.findViewById(R.id.error_txt_cause);
        // Must run before loadFirstPage, because loadFirstPage ends in initService, which sets
        // listeners on these views.
        getViews();



        adapter = new LivePaginationAdapter(getActivity(), this);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);

        movieService = MovieApi.getClient().create(MovieService.class);

        // The catalogue is added only when the adapter has no rows yet.
        if (adapter.isEmpty()) {
            loadFirstPage();
        }
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the whole load again: a newly shuffled catalogue goes to
                // adapter.addAll and the listeners are set once more.
                loadFirstPage();
            }
        });

        return rootView;
    }

    /**
     * Builds the catalogue locally with no network call; each entry's mp3 URL is the address of a
     * playlist document rather than a single song, and the other fields are display text.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        List<SearchData> searchDataList = new ArrayList<SearchData>();
        // To ensure list is visible when retry button in error view is clicked
        hideErrorView();
        // hideErrorView may have just made the progress bar visible; it is hidden again here
        // because nothing is loading over the network.
        progressBar.setVisibility(View.GONE);

        // When this row is tapped, LongOperation downloads the playlist at its mp3 URL and copies
        // its image, singers and movie name onto every parsed song.
        final SearchData data = new SearchData();
        data.setSong_name("New Songs");
        data.setImg_url("http://collections.example/appimages/latesthits.jpg");
        data.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/new/autoplaylist.php");
        data.setSingers("Famous singers");
        data.setMovie_name("More than 100 songs");
        searchDataList.add(data);

        SearchData dataar = new SearchData();
        dataar.setSong_name("A.R.Rahuman Hits");
        dataar.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-3-150x150.jpg");
        dataar.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/aar/autoplaylist.php");
        dataar.setSingers("A.R.Rahuman");
        dataar.setMovie_name("Popular");
        searchDataList.add(dataar);

        SearchData datasp = new SearchData();
        datasp.setSong_name("S.P.Balasubramaniam Hits");
        datasp.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2017/08/15941952_807150699423346_693007764_n-3.jpg");
        datasp.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/spp/autoplaylist.php");
        datasp.setSingers("S.P.Balasubramaniam");
        datasp.setMovie_name("Popular");
        searchDataList.add(datasp);

        SearchData datahj = new SearchData();
        datahj.setSong_name("Harris Jayaraj Hits");
        datahj.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-33-115x115.jpg");
        datahj.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/haris/autoplaylist.php");
        datahj.setSingers("Harris Jayaraj");
        datahj.setMovie_name("Popular");
        searchDataList.add(datahj);

        SearchData datasp5 = new SearchData();
        datasp5.setSong_name("Yuvan Shankar Raja Hits");
        datasp5.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/04/485338_605209469490544_967418244_n.jpg");
        datasp5.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/yuvan/autoplaylist.php");
        datasp5.setSingers("Yuvan");
        datasp5.setMovie_name("Popular");
        searchDataList.add(datasp5);

        SearchData datasp6 = new SearchData();
        datasp6.setSong_name("G.V.Prakash Hits");
        datasp6.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/04/551923_558165127549576_2058935361_n2.jpg");
        datasp6.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/gvpra/autoplaylist.php");
        datasp6.setSingers("G.V.Prakash");
        datasp6.setMovie_name("Popular");
        searchDataList.add(datasp6);

        SearchData datasp7 = new SearchData();
        datasp7.setSong_name("D.Imman Hits");
        datasp7.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/06/D-IMMAN179229.jpg");
        datasp7.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/imman/autoplaylist.php");
        datasp7.setSingers("D.Imman");
        datasp7.setMovie_name("Popular");
        searchDataList.add(datasp7);

        SearchData datasp8 = new SearchData();
        datasp8.setSong_name("Illayaraja Hits");
        datasp8.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2017/01/1.jpg");
        datasp8.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/ilaya/autoplaylist.php");
        datasp8.setSingers("Illayaraja");
        datasp8.setMovie_name("Popular");
        searchDataList.add(datasp8);

        SearchData datasp9 = new SearchData();
        datasp9.setSong_name("Gana Bala Hits");
        datasp9.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/12/Gana-Bala-Hits.jpg");
        datasp9.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/Ganabala/autoplaylist.php");
        datasp9.setSingers("Gana Bala");
        datasp9.setMovie_name("Popular");
        searchDataList.add(datasp9);

        SearchData datasp10 = new SearchData();
        datasp10.setSong_name("Vijay Antony Hits");
        datasp10.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/10/Vijay-Antony.jpg");
        datasp10.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/vijayantony/autoplaylist.php");
        datasp10.setSingers("Vijay Antony");
        datasp10.setMovie_name("Popular");
        searchDataList.add(datasp10);

        SearchData datasp11 = new SearchData();
        datasp11.setSong_name("Deva Hits");
        datasp11.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/04/482202_420938428000929_451250617_n3.jpg");
        datasp11.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/deva/autoplaylist.php");
        datasp11.setSingers("Deva Antony");
        datasp11.setMovie_name("Popular");
        searchDataList.add(datasp11);

        SearchData datasp12 = new SearchData();
        datasp12.setSong_name("Remix songs Hits");
        datasp12.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-312-115x115.jpg");
        datasp12.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/remix/autoplaylist.php");
        datasp12.setSingers("Remix");
        datasp12.setMovie_name("Popular");
        searchDataList.add(datasp12);

        SearchData data5 = new SearchData();
        data5.setSong_name("M.G.R Hits");
        data5.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/06/Ullam-Kavarantha-Kalvan.jpg");
        data5.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/mgr/autoplaylist.php");
        data5.setSingers("M.G.R");
        data5.setMovie_name("Popular");
        searchDataList.add(data5);

        SearchData data6 = new SearchData();
        data6.setSong_name("Sivaji Hits");
        data6.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/10/Sivaji-Hits.jpg");
        data6.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/sivaji/autoplaylist.php");
        data6.setSingers("Sivaji");
        data6.setMovie_name("Popular");
        searchDataList.add(data6);

        SearchData data7 = new SearchData();
        data7.setSong_name("Rajini Hits");
        data7.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/08/Rajinikahnth-Hits.jpg");
        data7.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/rajini/autoplaylist.php");
        data7.setSingers("Rajini");
        data7.setMovie_name("Popular");
        searchDataList.add(data7);

        SearchData datak = new SearchData();
        datak.setSong_name("Kamal Hits");
        datak.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/01/MrMrs-Smith-tamil-dubbed-229x300-114x150.jpg");
        datak.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/kamel/autoplaylist.php");
        datak.setSingers("Kamal");
        datak.setMovie_name("Popular");
        searchDataList.add(datak);

        SearchData dataa = new SearchData();
        dataa.setSong_name("Ajith Hits");
        dataa.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/04/482202_420938428000929_451250617_n4.jpg");
        dataa.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/ajith/autoplaylist.php");
        dataa.setSingers("Ajith");
        dataa.setMovie_name("Popular");
        searchDataList.add(dataa);

        SearchData datav = new SearchData();
        datav.setSong_name("Vijay Hits");
        datav.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23.jpg");
        datav.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/Vijay/autoplaylist.php");
        datav.setSingers("Vijay");
        datav.setMovie_name("Popular");
        searchDataList.add(datav);

        SearchData data13 = new SearchData();
        data13.setSong_name("valantine songs");
        data13.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2014/02/1.jpg");
        data13.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/valantine/autoplaylist.php");
        data13.setSingers("Melodies");
        data13.setMovie_name("Popular");
        searchDataList.add(data13);

        SearchData data1 = new SearchData();
        data1.setSong_name("Amma Songs");
        data1.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/05/482202_420938428000929_451250617_n-768x675.jpg");
        data1.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/amma/autoplaylist.php");
        data1.setSingers("Melodies");
        data1.setMovie_name("Popular");
        searchDataList.add(data1);

        SearchData data2 = new SearchData();
        data2.setSong_name("Melody Songs");
        data2.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2012/05/download1.jpg");
        data2.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/LatestMelody/autoplaylist.php");
        data2.setSingers("Melodies");
        data2.setMovie_name("Popular");
        searchDataList.add(data2);

        SearchData data3 = new SearchData();
        data3.setSong_name("Old Songs");
        data3.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-31-150x150.jpg");
        data3.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/old/autoplaylist.php");
        data3.setSingers("Old is gold");
        data3.setMovie_name("Popular");
        searchDataList.add(data3);

        SearchData data4 = new SearchData();
        data4.setSong_name("Sad Songs");
        data4.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-34-115x115.jpg");
        data4.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/sad/autoplaylist.php");
        data4.setSingers("feelings");
        data4.setMovie_name("Popular");
        searchDataList.add(data4);

        SearchData datas = new SearchData();
        datas.setSong_name("Kannadasan Hits");
        datas.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/10/kannadasan-Hits.jpg");
        datas.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/kannadasan/autoplaylist.php");
        datas.setSingers("feelings");
        datas.setMovie_name("Popular");
        searchDataList.add(datas);

        SearchData data14 = new SearchData();
        data14.setSong_name("Bed Time Songs");
        data14.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2014/11/1.jpg");
        data14.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/Urankaatha/autoplaylist.php");
        data14.setSingers("Bed Time");
        data14.setMovie_name("Popular");
        searchDataList.add(data14);

        SearchData data15 = new SearchData();
        data15.setSong_name("K.J. Yesudas Hitz");
        data15.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/12b.jpg");
        data15.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/jesuthas/autoplaylist.php");
        data15.setSingers("K.J. Yesudas");
        data15.setMovie_name("Popular");
        searchDataList.add(data15);

        SearchData data8 = new SearchData();
        data8.setSong_name("Love Songs");
        data8.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2014/02/1.jpg");
        data8.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/kathal/autoplaylist.php");
        data8.setSingers("Loved one");
        data8.setMovie_name("Popular");
        searchDataList.add(data8);

        SearchData datal = new SearchData();
        datal.setSong_name("Love Melodies");
        datal.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/11/12b.jpg");
        datal.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/lovemelody/autoplaylist.php");
        datal.setSingers("Loved one");
        datal.setMovie_name("Melodies");
        searchDataList.add(datal);


        // The order in which entries are added here does not matter, because the shuffle below
        // reorders them.
        SearchData data9 = new SearchData();
        data9.setSong_name("Christians Songs");
        data9.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-310-150x150-100x100.jpg");
        data9.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/rc/autoplaylist.php");
        data9.setSingers("Devotional");
        data9.setMovie_name("Pray time");
        searchDataList.add(data9);

        SearchData data10 = new SearchData();
        data10.setSong_name("Hindu Songs");
        data10.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/09/1.jpg");
        data10.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/pakthi/autoplaylist.php");
        data10.setSingers("Devotional");
        data10.setMovie_name("Pray time");
        searchDataList.add(data10);

        SearchData data11 = new SearchData();
        data11.setSong_name("Islamic Songs");
        data11.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/09/12b-100x100.jpg");
        data11.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/Islamic/autoplaylist.php");
        data11.setSingers("Devotional");
        data11.setMovie_name("Pray time");
        searchDataList.add(data11);

        SearchData data12 = new SearchData();
        data12.setSong_name("Hariharan Hits");
        data12.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/12/00-00-233-200x200.jpg");
        data12.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/hari/autoplaylist.php");
        data12.setSingers("Hariharan");
        data12.setMovie_name("Popular");
        searchDataList.add(data12);

        SearchData data18 = new SearchData();
        data18.setSong_name("Bharathwaj Hits");
        data18.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2011/10/00-00-23-311-115x115.jpg");
        data18.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/BW/autoplaylist.php");
        data18.setSingers("Bharathwaj");
        data18.setMovie_name("Popular");
        searchDataList.add(data18);

        SearchData data17 = new SearchData();
        data17.setSong_name("Karthik Hits");
        data17.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/05/482202_420938428000929_451250617_n1.jpg");
        data17.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/Singerkarthik/autoplaylist.php");
        data17.setSingers("Karthik");
        data17.setMovie_name("Popular");
        searchDataList.add(data17);


        SearchData data16 = new SearchData();
        data16.setSong_name("Unnimenen Hits");
        data16.setImg_url("http://www.tamilmp3plus.com/wp-content/uploads/2013/07/UnniMenon-Songs-300x187.jpg.jpg");
        data16.setMp3_url("http://www.tamilmp3plus.com/songs/mp3/unnimenen/autoplaylist.php");
        data16.setSingers("Unnimenen");
        data16.setMovie_name("Popular");
        searchDataList.add(data16);





        // Rows appear in a new random order on each load, including after a retry.
        Collections.shuffle(searchDataList);
        adapter.addAll(searchDataList);
        // Runs on every load; View listeners are replaced rather than stacked, so a retry leaves
        // one listener per button.
        initService();

    }

    /**
     * Unwraps the song list from a Retrofit response; body() is null for a non-successful
     * response, so such a response makes this throw NullPointerException.
     */
    private List<SearchData> fetchResults(Response<SearchOnlineResponseSongs> response) {

        return response.body().getSongs();
    }

    /**
     * Acts only while the error layout is showing: it hides that layout and shows the progress
     * bar; otherwise both keep their state.
     */
    private void hideErrorView() {

        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // Network Connection Test
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Any non-null active network counts as connected; whether it can reach the internet is
        // not checked.
        return networkInfo != null;
    }

    private void initService() {

        setListeners();
        // Selecting the TextView lets long now-playing text scroll when the layout uses marquee
        // ellipsizing.
        playingSong.setSelected(true);
    }

    /**
     * Binds the player-bar views from rootView, so rootView must already be inflated.
     */
    private void getViews() {
        playingSong = rootView.findViewById(R.id.textNowPlaying);
        btnPlayer = rootView.findViewById(R.id.btnMusicPlayer);
        mediaLayout = rootView.findViewById(R.id.linearLayoutMusicList);
        btnPause = rootView.findViewById(R.id.btnPause);
        btnPlay = rootView.findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = rootView.findViewById(R.id.linearLayoutPlayingSong);
        btnStop = rootView.findViewById(R.id.btnStop);
        textBufferDuration = rootView.findViewById(R.id.textBufferDuration);
        imageViewAlbumArt = rootView.findViewById(R.id.imageViewAlbumArt);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnPrevious = rootView.findViewById(R.id.btnPrevious);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new OnSongItemClickListener() {
            @Override
            public void songItemClicked(SearchData searchData, int pos) {
                // Marks this screen as the playback source before the task starts, so updateUI and
                // changeButton act on this bar when the task finishes.
                MainHolderActivity.WHERE_PLAY = 2;
                // Each tap starts a new LongOperation; execute runs them one after another, and
                // each one that finds songs replaces the playlist.
                new LongOperation(searchData).execute(searchData.getMp3_url());
            }
        });
        btnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AudioPlayerActivity.class);
                startActivity(intent);
                // Shows an ad through the ad SDK right after the player screen is launched.
                StartAppAd.showAd(getActivity());

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls receives the static context set in onCreateView.
                Controls.playControl(context);
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.pauseControl(context);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.nextControl(context);
            }
        });


        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controls.previousControl(context);
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stops SongService and hides the bar through the static stopService.
                stopService();
            }
        });

        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player like btnPlayer does, but shows no ad.
                Intent intent = new Intent(context, AudioPlayerActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The bar shows the current song only while SongService runs; otherwise it is hidden.
            // changeButton runs in both cases, and any exception is printed while resume
            // continues.
            if (UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                updateUI(); // Updating User Interface
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
            changeButton(); // bottom buttons change
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the bar from PlayerConstants: SONGS_LIST at SONG_NUMBER gives the text and cover
     * image. If WHERE_PLAY is not 2, the bar is hidden instead.
     */
    public static void updateUI() {
        try {

            if (MainHolderActivity.WHERE_PLAY == 2) {


                // This throws when SONGS_LIST is empty or SONG_NUMBER is past its end. The outer
                // catch only prints it, and the player bar keeps its old visibility.
                SearchData data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                // For a song titled T parsed from the "New Songs" entry, this shows "T - Famous
                // singers - More than 100 songs".
                playingSong.setText(data.getSong_name() + " - " + data.getSingers() + " - " + data.getMovie_name());

                String albumImageUrl = data.getImgUrl();
                // The cover is fetched off the main thread because FutureTarget.get blocks; the
                // result is applied in onPostExecute on the main thread.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        FutureTarget<Bitmap> bitmap;
                        albumArt = null;
                        try {
                            bitmap = Glide.with(context)
                                    .load(albumImageUrl)
                                    .asBitmap()
                                    .into(100, 100);
                            // Blocks this background thread until Glide delivers a 100x100 bitmap
                            // or fails; a failure leaves albumArt null.
                            albumArt = bitmap.get();
                        } catch (ExecutionException e) {
                            Log.e(TAG, e.getMessage());
                        } catch (InterruptedException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Void result) {
                        // albumArt is cleared before each load, so after a failed load the logo
                        // shows, not the previous cover.
                        if (albumArt != null) {
                            imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(albumArt));
                        } else {
                            imageViewAlbumArt.setBackgroundResource(R.drawable.logo);
                        }
                    }
                };
                task.execute();


                // The bar is shown at once with the new text; the cover follows later, when the
                // task posts.
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);

            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets this run before any view is inflated; true shows the buffering text and
     * false hides it.
     */
    public static void updateBuffer(boolean status) {
        if (textBufferDuration != null) {
            if (status) {
                textBufferDuration.setVisibility(View.VISIBLE);
            } else {
                textBufferDuration.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When WHERE_PLAY is 2, exactly one of play and pause is visible: play while paused and pause
     * while playing. With any other value nothing changes. Unlike updateBuffer it has no null
     * check, so calling it before getViews throws.
     */
    public static void changeButton() {
        if (MainHolderActivity.WHERE_PLAY == 2) {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception is swallowed without a log; if it happens before the hide, the bar keeps its
     * visibility.
     */
    public static void stopService() {
        try {
            Intent intent = new Intent(context, SongService.class);
            context.stopService(intent);
            linearLayoutPlayingSong.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes the bar text and cover first, then the play and pause buttons.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }

    /**
     * Downloads and parses one playlist on a background thread. results is filled in
     * doInBackground and read in onPostExecute, which AsyncTask runs on the main thread only after
     * doInBackground returns.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        /**
         * The catalogue entry that was tapped; its image, singers and movie name are copied onto
         * each parsed song.
         */
        SearchData data;
        List<SearchData> results = new ArrayList<>();

        public LongOperation(SearchData searchData) {
            this.data = searchData;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                XMLParser parser = new XMLParser();
                // params[0] is the tapped entry's playlist URL.
                String xml = parser.getXmlFromUrl(params[0]); // getting XML
                Document doc = parser.getDomElement(xml); // getting DOM element
                // Collects every item element in the document, at any depth.
                NodeList nl = doc.getElementsByTagName(KEY_ITEM);
                // looping through all sub_item nodes <item>
                for (int i = 0; i < nl.getLength(); i++) {
                    // This local variable hides the field of the same name; the tapped entry is
                    // reached through this.data below.
                    SearchData data = new SearchData();
                    Element e = (Element) nl.item(i);
                    String title = parser.getValue(e, KEY_TITLE);
                    String filename = parser.getValue(e, KEY_NAME);
                    // Spaces are encoded and a fixed site prefix is added, so a path "/a b.mp3"
                    // becomes the prefix followed by "/a%20b.mp3".
                    filename = "http://tamilmp3plus.com" + filename.replaceAll(" ", "%20");
                    // Items titled "wimpy.buttons" (ignoring case) or whose URL ends in "0.mp3"
                    // are skipped, and every other item becomes a song.
                    if (title.equalsIgnoreCase("wimpy.buttons") || filename.endsWith("0.mp3")) {

                    } else {

                        data.setMp3_url(filename);
                        data.setSong_name(title);
                        data.setImg_url(this.data.getImgUrl());
                        data.setSingers(this.data.getSingers());
                        data.setMovie_name(this.data.getMovie_name());
                        results.add(data);

                    }

                }
                if (!results.isEmpty()) {

                    Collections.shuffle(results);
                }
            } catch (Exception e) {
                Log.e("ssdf", "" + e);
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // All of this is wrapped so any exception is swallowed without a log; if one occurs
            // after the playlist fields are set, the playlist stays changed while the bar may not
            // be refreshed.
            try {
                // A failed fetch or parse leaves no songs; the playing list stays.
                if (results.isEmpty()) {
                    Toast.makeText(context, R.string.error_msg_unknown, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces the shared playlist and restarts from its first song, unpaused.
                PlayerConstants.SONGS_LIST = results;
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = 0;
                // A stopped service is started fresh; a running one is sent an empty message on
                // SONG_CHANGE_HANDLER instead.
                if (!UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                    Intent i = new Intent(context, SongService.class);
                    context.startService(i);
                } else {
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                }
                // Runs after the playlist fields are set, so the bar shows the new first song.
                updateUI(); // Updating User Interface
                changeButton();
                Log.d("TAG", "TAG Tapped INOUT(OUT)");
            } catch (Exception e) {

            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    /**
     * Callback for the adapter's retry; it does nothing here.
     */
    @Override
    public void retryPageLoad() {}
}
