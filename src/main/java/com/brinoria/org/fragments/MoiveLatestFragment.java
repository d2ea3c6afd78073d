/*
 * Shows a paged, vertical list of movies and a small player bar for songs picked from them. The
 * first page comes from a new-movies endpoint. Each later page is requested when scrolling nears
 * the end, and asks for a per-year listing one year further back. Entries from each response are
 * converted through Gson into AtoZMovieData and appended to the adapter. Tapping a movie loads its
 * songs into PlayerConstants and starts or signals SongService; static view fields let the static
 * update methods refresh the player bar.
 */
package com.brinoria.org.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;
import com.brinoria.org.AudioPlayerActivity;
import com.brinoria.org.MainHolderActivity;
import com.brinoria.org.R;
import com.brinoria.org.adapter.MoviePaginationAdapter;
import com.brinoria.org.adapter.OnMovieItemClickListener;
import com.brinoria.org.api.MovieApi;
import com.brinoria.org.api.MovieService;
import com.brinoria.org.models.AtoZMovieData;
import com.brinoria.org.models.SearchData;
import com.brinoria.org.models.SearchOnlineResponseSongs;
import com.brinoria.org.utils.Controls;
import com.brinoria.org.utils.MySharedPreference;
import com.brinoria.org.utils.PaginationAdapterCallback;
import com.brinoria.org.utils.PaginationScrollListener;
import com.brinoria.org.utils.PlayerConstants;
import com.brinoria.org.utils.SongService;
import com.brinoria.org.utils.UtilFunctions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements PaginationAdapterCallback so the adapter's retry footer can call back into
 * retryPageLoad after a failed next-page request.
 */
public class MoiveLatestFragment extends Fragment implements PaginationAdapterCallback {


    /**
     * Page index 0 is served by getNewMovies; every higher index is mapped to a year listing in
     * callGetAtoZYearsMovieResponseApi.
     */
    private static final int PAGE_START = 0;
    private static final String TAG = "MoiveLatestFragment";
    MoviePaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    View rootView = null;

    /**
     * Replaced with the device's current year in onCreateView before any request is built, so it
     * is the starting year for year paging.
     */
    private int year = 2021;

    private Gson gson = new Gson();

    /**
     * The scroll listener reads isLoading and isLastPage to decide whether to fetch more;
     * currentPage is advanced before each next-page request and read when the request is built.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    private MySharedPreference pref;

    private MovieService movieService;

    /**
     * These player views are static so the static methods below can reach them without an
     * instance; each call to getViews overwrites them with the newest inflated views.
     */
    static TextView playingSong;
    Button btnPlayer;
    LinearLayout mediaLayout;
    static Button btnPause;
    static Button btnPlay;
    static LinearLayout linearLayoutPlayingSong;
    Button btnStop;
    static TextView textBufferDuration;
    static ImageView imageViewAlbumArt;
    /**
     * Written on the AsyncTask's background thread in updateUI and read in onPostExecute on the
     * main thread.
     */
    private static Bitmap albumArt;
    static Button btnNext;
    static Button btnPrevious;
    /**
     * Set at the start of onCreateView; the static methods and the song request callbacks use it
     * to start, stop and query SongService.
     */
    static Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_latest_movie, container, false);

        try {
            context = getContext();
            pref = MySharedPreference.getInstance(getActivity());
            rv = rootView.findViewById(R.id.main_recycler);
            progressBar = rootView.findViewById(R.id.main_progress);
            errorLayout = rootView.findViewById(R.id.error_layout);
            btnRetry = rootView.findViewById(R.id.error_btn_retry);
            txtError = rootView.findViewById(R.id.error_txt_cause);

            // The player views must be found before setListeners runs from loadFirstPage, because
            // that method attaches click listeners to them.
            getViews();


            adapter = new MoviePaginationAdapter(getActivity(), this);

            linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            rv.setLayoutManager(linearLayoutManager);

            rv.setItemAnimator(new DefaultItemAnimator());

            rv.setAdapter(adapter);

            // loadMoreItems sets isLoading and increments currentPage before loadNextPage, so the
            // request builder sees the new index; the first scroll load moves 0 to 1 and asks for
            // the current year.
            rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                @Override
                protected void loadMoreItems() {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage();
                }

                @Override
                public int getTotalPageCount() {
                    return currentPage + 1;
                }

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }
            });

            // The service must exist before loadFirstPage, which builds its request from it.
            movieService = MovieApi.getClient().create(MovieService.class);

            Calendar calender = Calendar.getInstance();
            year = calender.get(Calendar.YEAR);

            //init service and load data
            if (adapter.isEmpty())
                loadFirstPage();


            // Retry repeats the first-page request; after a first-page failure currentPage is
            // still PAGE_START, so the new-movies call is sent again.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFirstPage();
                }
            });
        } catch (Exception e) {
        }
        return rootView;
    }

    /**
     * Hides any earlier error and shows the spinner, then enqueues the request. initService runs
     * right after enqueueing, not in the callback, so the listeners are attached whether or not
     * the request succeeds.
     */
    private void loadFirstPage() {
        hideErrorView();

        progressBar.setVisibility(View.VISIBLE);


        callGetAtoZYearsMovieResponseApi().enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                // An error status has no body; it is shown as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The spinner is hidden here only on success; on failure showErrorView hides it.
                progressBar.setVisibility(View.GONE);
                try {

                    List<AtoZMovieData> results;
                    List<Object> entries = response.body();
                    // entries are either single movies or nested lists of movies
                    for (Object entry : entries) {
                        // Gson deserialises untyped entries as plain lists or maps, so each entry
                        // is serialised back to JSON and parsed into the typed model. A nested
                        // list of two movies becomes two AtoZMovieData added by addAll.
                        if (entry instanceof List) {
                            results = gson.fromJson(gson.toJson(entry), new TypeToken<List<AtoZMovieData>>() {
                            }.getType());
                            adapter.addAll(results);
                        } else {
                            adapter.add(gson.fromJson(gson.toJson(entry), AtoZMovieData.class));
                        }
                    }

                    // Any non-empty response adds the loading footer so scrolling can ask for
                    // more. An empty body marks the last page, which stops further scroll loads.
                    if (!entries.isEmpty()) {
                        adapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                t.printStackTrace();
                showErrorView(t);
            }


        });

        initService();
    }


    /**
     * Loads the page for the already incremented currentPage. On success the footer is removed
     * before new rows are added, so a fresh footer can go after them. On failure isLoading stays
     * true and the footer shows a retry prompt.
     */
    private void loadNextPage() {


        callGetAtoZYearsMovieResponseApi().enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                // An error status has no body; it is shown as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    adapter.removeLoadingFooter();
                    // isLoading is cleared only after a successful response, so the scroll
                    // listener won't request another page while a retry is pending.
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    List<AtoZMovieData> results;
                    List<Object> entries = response.body();
                    for (Object entry : entries) {
                        if (entry instanceof List) {
                            results = gson.fromJson(gson.toJson(entry), new TypeToken<List<AtoZMovieData>>() {
                            }.getType());
                            adapter.addAll(results);
                        } else {
                            adapter.add(gson.fromJson(gson.toJson(entry), AtoZMovieData.class));
                        }
                    }

                    if (!entries.isEmpty()) {
                        adapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {


                t.printStackTrace();
                adapter.showRetry(true, fetchErrorMessage(t));
            }


        });
    }


    /**
     * Chooses the endpoint by page index. For pages above 0 the file name counts back from the
     * current year. With year 2024, page 1 asks for 2024.txt and page 3 for 2022.txt.
     */
    private Call<List<Object>> callGetAtoZYearsMovieResponseApi() {

        if (currentPage == PAGE_START) {
            return movieService.getNewMovies();
        } else {
            // page 1 is the current year, each following page one year earlier
            Map<String, Object> params = new HashMap<>();
            String tempYear = ((year - (currentPage - 1)) + ".txt");
            String urlLink = "../Filesystem/byyear/" + tempYear;
            params.put("file", urlLink);
            // The col value is sent as a plain request parameter alongside the file path.
            params.put("col", 3);
            return movieService.getMoviesByYear(params);
        }
    }


    /**
     * Builds the folder location for a movie's songs by inserting the movie name as given, with a
     * trailing slash.
     */
    private Call<SearchOnlineResponseSongs> callSearchOnlineResponseSongsApi(String movieName) {


        String urlLink = "../Filesystem/A-Z Movie Songs/" + movieName + "/";
        Map<String, Object> params = new HashMap<>();
        params.put("loc", urlLink);
        params.put("col", 1);
        return movieService.getSearchSongbyMovie(params);
    }

    /**
     * Called by the adapter's retry footer. currentPage is not changed, so the same year is
     * requested again.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * Acts only when the error layout is hidden. A second failure while it is showing keeps the
     * first message, and the spinner is hidden alongside the error.
     */
    private void showErrorView(Throwable throwable) {
        try {
            if (errorLayout.getVisibility() == View.GONE) {
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                txtError.setText(fetchErrorMessage(throwable));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts from the unknown-error text. Missing network is checked first, so a timeout while
     * offline is reported as no internet. If reading resources throws, the empty string set at the
     * start is returned.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = "";
        try {
            errorMsg = getResources().getString(R.string.error_msg_unknown);

            if (!isNetworkConnected()) {
                errorMsg = getResources().getString(R.string.error_msg_no_internet);
            } else if (throwable instanceof SocketTimeoutException) {
                errorMsg = getResources().getString(R.string.error_msg_timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorMsg;
    }

    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);

        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any active network counts as connected here, whatever its state.
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Attaches all listeners and marks the now-playing title as selected; it is reached only
     * through loadFirstPage.
     */
    private void initService() {
        setListeners();

        playingSong.setSelected(true);

    }

    /**
     * Fills the instance and static player-view fields from rootView, which must already be
     * inflated.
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
        // The adapter reports a tapped movie here together with its position.
        adapter.setOnItemClickListener(new OnMovieItemClickListener() {
            @Override
            public void songItemClicked(AtoZMovieData m, int position) {

                // A stored prime value below 5 blocks playback with a toast; from 5 upward the
                // movie's songs are fetched.
                if (pref.getIntData("prime") < 5)
                    Toast.makeText(getActivity(), "This feature is not available fow now!", Toast.LENGTH_SHORT).show();
                else {

                    // Marks this screen as the playback source; updateUI and changeButton only
                    // touch the bar when WHERE_PLAY is 1.
                    MainHolderActivity.WHERE_PLAY = 1;

                    callSearchOnlineResponseSongsApi(m.getMovie_name()).enqueue(new Callback<SearchOnlineResponseSongs>() {
                        @Override
                        public void onResponse(Call<SearchOnlineResponseSongs> call, Response<SearchOnlineResponseSongs> response) {
                            // An error status has no body; it is shown as a failure.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                // The song list is replaced, the index reset to 0 and the paused
                                // flag cleared before the service starts, so playback begins with
                                // the movie's first song.
                                PlayerConstants.SONGS_LIST = fetchSongResults(response, m.getImg_url(), m.getMovie_name());

                                PlayerConstants.SONG_PAUSED = false;
                                PlayerConstants.SONG_NUMBER = 0;
                                // A new SongService is started if none is running. Otherwise a
                                // message on the song-change handler tells the running service to
                                // switch to the new list.
                                if (!UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                                    Intent playerIntent = new Intent(context, SongService.class);
                                    context.startService(playerIntent);
                                } else {
                                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
                                            .obtainMessage());
                                }
                                // The bar and the play/pause buttons are refreshed straight away
                                // from the new PlayerConstants values.
                                updateUI();
                                changeButton();
                                Log.d("TAG", "TAG Tapped INOUT(OUT)");

                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onFailure(Call<SearchOnlineResponseSongs> call, Throwable t) {


                            t.printStackTrace();
                            Toast.makeText(context, fetchErrorMessage(t), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });


        // Opens the full player screen and then shows an ad through the ad SDK.
        btnPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent m = new Intent(context, AudioPlayerActivity.class);
                startActivity(m);

                StartAppAd.showAd(getActivity());
            }
        });

        // The transport buttons delegate to Controls with the shared context; the play and pause
        // buttons are swapped later by changeButton.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Stops the song service and hides the player bar through the static stopService.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService();
            }
        });

        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent m = new Intent(context, AudioPlayerActivity.class);
                startActivity(m);
            }
        });
    }

    /**
     * Copies the movie's image and name onto each song and prefixes each song's path with a fixed
     * site base to form the MP3 URL. If the body or its song list throws, the songs gathered so
     * far are returned, possibly none.
     */
    private List<SearchData> fetchSongResults(Response<SearchOnlineResponseSongs> resp,
                                              String imgUrl, String movie_name) {
        List<SearchData> results = new ArrayList<>();
        try {
            for (SearchData r : resp.body().getSongs()) {
                r.setImg_url(imgUrl);
                r.setMp3_url("https://friendstamilmp3.net//" + r.getMp3_url());
                r.setMovie_name(movie_name);
                results.add(r);
            }
        } catch (Exception e) {
        }
        return results;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                updateUI();
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }

            changeButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Update the song details UI
    public static void updateUI() {
        // Reads the current song from SONGS_LIST at SONG_NUMBER. An index out of range or a
        // missing list is caught by the outer catch, and the bar keeps its prior state.
        try {


            if (MainHolderActivity.WHERE_PLAY == 1) {
                SearchData data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                playingSong.setText(data.getSong_name());
                String albumImageUrl = data.getImgUrl();

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        albumArt = null;
                        try {
                            // Glide's get() blocks, so the bitmap is loaded off the main thread at
                            // 100 by 100. On failure albumArt stays null, so no earlier song's art
                            // is shown.
                            albumArt = Glide.with(context).load(albumImageUrl).asBitmap().into(100, 100).get();
                        } catch (ExecutionException e) {
                            Log.e(TAG, e.getMessage());
                        } catch (InterruptedException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        // The logo appears when this song's art did not load.
                        if (albumArt != null) {
                            imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(albumArt));
                        } else {
                            imageViewAlbumArt.setBackgroundResource(R.drawable.logo);
                        }
                    }
                }.execute();

                // The bar is made visible at once, before the album art finishes loading in the
                // background.
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Update Buffer Progress

    public static void updateBuffer(boolean start) {
        // Null-checked because the service can call this before any instance has inflated its
        // views; start shows the buffering text, false hides it.
        if (textBufferDuration != null) {

            if (start) {
                textBufferDuration.setVisibility(View.VISIBLE);
            } else {
                textBufferDuration.setVisibility(View.GONE);
            }

        }
    }

    //Change Play or Pause Icon
    public static void changeButton() {
        // When another screen is the playback source, the buttons are left as they are. Otherwise
        // exactly one of pause or play is shown, matching SONG_PAUSED.
        if (MainHolderActivity.WHERE_PLAY == 1) {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            }
        }
    }

    public static void stopService() {
        // Uses the static context of the last inflated instance. Any exception, such as a null
        // context, is swallowed and the bar is then left unchanged.
        try {
            Intent intent = new Intent(context, SongService.class);
            context.stopService(intent);
            linearLayoutPlayingSong.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public static void changeUI() {
        // Refreshes the song details first, then the play/pause buttons.
        updateUI();
        changeButton();
    }
}
