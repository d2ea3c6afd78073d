/*
 * Lists songs from a remote catalog page by page, lets the user search that catalog, and runs a
 * small player bar for a background playback service. The first request fetches a plain-text list
 * of names, one per line; each later page loads the songs of one name, picked by taking the page
 * counter modulo the list length, and the scroll listener advances that counter. A search replaces
 * the list with results built from a nested map response, and closing the search restores a
 * snapshot taken when it opened. Tapping a song copies the adapter's list and the tapped position
 * into PlayerConstants, then starts SongService or signals its handler. The player views and the
 * context sit in static fields, so the public static methods act on whichever views the last
 * onCreateView found.
 */
package com.brinoria.org.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.startapp.sdk.adsbase.StartAppAd;
import com.brinoria.org.AudioPlayerActivity;
import com.brinoria.org.MainHolderActivity;
import com.brinoria.org.R;
import com.brinoria.org.adapter.OnSongItemClickListener;
import com.brinoria.org.adapter.SongPaginationAdapter;
import com.brinoria.org.api.MovieApi;
import com.brinoria.org.api.MovieService;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The adapter receives this fragment as its PaginationAdapterCallback, so the adapter's retry path
 * reaches retryPageLoad, which requests the current page again.
 */
public class SongLatestFragment extends Fragment implements PaginationAdapterCallback {

    /**
     * Page numbers index into latestMovieNames, so the first page is the first name in the list.
     */
    private static final int PAGE_START = 0;
    /**
     * These pieces build search-result URLs: the path is joined with slashes, then each space
     * becomes %20 and each ~ becomes a slash.
     */
    private static final String DELIM = "~";
    private static final String SEPERATOR = "/";
    private static final String MP3FORMAT = ".mp3";
    private static final String SPACE = " ";
    private static final String PERCENT20 = "%20";
    private static final String FOLDER = "Folder.jpg";
    /**
     * Both markers are stripped from search hits with replaceAll, so they act as regular
     * expressions; the \/ in POSTFIX matches a plain slash, so it removes </span>.
     */
    private static final String PREFIX = "<span class='highlight'>";
    private static final String POSTFIX= "<\\/span>";
    private static final String FILESYSTEM= "/Filesystem/";
    private static final String SONGS= "songs";
    private static final String ALBUMS= "albums";
    private static final String TAG = "MoiveLatestFragment";
    /**
     * Holds the application context set in onCreateView, so the static methods can start and stop
     * the service without a fragment instance.
     */
    static Context context;
    /**
     * Written on the background thread in updateUI and read in onPostExecute; it is static because
     * updateUI is static.
     */
    private static Bitmap albumArt;
    ImageButton fab;
    /**
     * Copy of the list taken when the search opens; the close listener puts it back into the
     * adapter.
     */
    List<SearchData> beforeSearchResults = new ArrayList<>();
    private MySharedPreference pref;
    /**
     * isLoading, isLastPage and currentPage are read by the scroll listener to decide whether to
     * request another page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private MovieService movieService;
    /**
     * Used only for the plain-text list of recent names; movieService handles the search call.
     */
    private  MovieService movieServicePlain;
    View rootView = null;
    RecyclerView rv;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    /**
     * One entry per line of the recent list; page n loads the entry at n modulo the array length.
     */
    String[] latestMovieNames;
    SearchView simpleSearchView;
    SongPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;


    /**
     * These static views are reassigned by getViews each time a view is created, and the static
     * methods use the latest ones.
     */
    static Button btnPause;
    static TextView playingSong;
    Button btnPlayer;
    LinearLayout mediaLayout;

    static Button btnNext;
    static Button btnPrevious;

    static Button btnPlay;
    static TextView textBufferDuration;
    static ImageView imageViewAlbumArt;

    static LinearLayout linearLayoutPlayingSong;
    Button btnStop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_latest_songs, container, false);
        // The application context is stored rather than the activity, so the static field does not
        // hold the activity itself.
        context = getActivity().getApplicationContext();
        pref = MySharedPreference.getInstance(getActivity());

        rv = rootView.findViewById(R.id.main_recycler);
        progressBar = rootView.findViewById(R.id.main_progress);
        errorLayout = rootView.findViewById(R.id.error_layout);
        btnRetry = rootView.findViewById(R.id.error_btn_retry);
        txtError = rootView.findViewById(R.id.error_txt_cause);

        // Must run before loadFirstPage, because initService there sets listeners on these views.
        getViews();
        simpleSearchView = rootView.findViewById(R.id.search);

        try {
            // Looks up the SearchView's internal text field by its framework id to make the typed
            // text white; if the lookup fails, the default color stays.
            int id = simpleSearchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView textView = simpleSearchView.findViewById(id);
            textView.setTextColor(Color.WHITE);
        }catch(Exception e){
            // Can ignore.
        }

        simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The old list is cleared before the request, and each parsed hit is appended as
                // soon as it is built.
                progressBar.setVisibility(View.VISIBLE);
                adapter.clear();
                callSearchOnlineResponseSongsApi(query).enqueue(new Callback<List<Object>>() {
                    @Override
                    public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                        hideErrorView();
                        progressBar.setVisibility(View.GONE);
                        // An error status has no body; it is shown as a failure.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The body is a list whose element 1 maps folder → {"albums": album name →
                        // {"songs": [names]}}. For example, folder "A~B", album "X Y" and song "S"
                        // give /Filesystem/A~B/X Y/S.mp3, which becomes
                        // /Filesystem/A/B/X%20Y/S.mp3.
                        for (Map.Entry<String, Object> search : ((LinkedTreeMap<String, Object>) response.body().get(1)).entrySet()) {
                            String folder = search.getKey();
                            for (Map.Entry<String, Object> album : ((LinkedTreeMap<String, Object>) ((LinkedTreeMap<String, Object>) search.getValue()).get(ALBUMS)).entrySet()) {
                                String albumName = album.getKey();
                                for (String file : ((ArrayList<String>) ((LinkedTreeMap<String, Object>) album.getValue()).get(SONGS))) {
                                    String songName = file.replaceAll(PREFIX, "").replaceAll(POSTFIX, "");
                                    SearchData searchData = new SearchData();
                                    searchData.setSong_name(songName);
                                    searchData.setMovie_name("From: " + albumName);
                                    searchData.setMp3_url("https://music.example/" + (FILESYSTEM+folder+SEPERATOR+albumName+SEPERATOR+songName+MP3FORMAT).replaceAll(SPACE, PERCENT20).replaceAll(DELIM, SEPERATOR));
                                    // The cover is the Folder.jpg in the same album folder, with
                                    // the same replacements applied.
                                    searchData.setImg_url("https://music.example/" + (FILESYSTEM+folder+SEPERATOR+albumName+SEPERATOR+FOLDER).replaceAll(SPACE, PERCENT20).replaceAll(DELIM, SEPERATOR));
                                    adapter.add(searchData);
                                }

                            }

                        }


                    }

                    @Override
                    public void onFailure(Call<List<Object>> call, Throwable t) {
                        t.printStackTrace();
                        showErrorView(t);
                    }
                });
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });
        // Closing hides the search field, brings back the fab and restores the snapshot, so
        // scrolling pagination works again.
        simpleSearchView.setOnCloseListener(() -> {
            simpleSearchView.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(beforeSearchResults);
            return false;
        });

        // The close listener above reads fab only when it runs, so assigning the field here is
        // early enough.
        fab = rootView.findViewById(R.id.fab);

        //attach a click listener to the fab
        fab.setOnClickListener(view -> {
            // The snapshot is taken before the search opens, while the adapter still holds the
            // paged list.
            beforeSearchResults.clear();
            beforeSearchResults.addAll(adapter.getSongs());
            simpleSearchView.setVisibility(View.VISIBLE);
            simpleSearchView.setIconified(false);
            fab.setVisibility(View.GONE);
        });



        // The listeners above use adapter only when they fire, which is after this assignment.
        adapter = new SongPaginationAdapter(getActivity(), this);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);


        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The fab is hidden while a search is open, so search results never trigger
                // paging.
                if(fab.getVisibility() == View.VISIBLE) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage();
                }
            }

            @Override
            public int getTotalPageCount() {
                // Always one more than the current page, for example 3 while page 2 is loaded.
                return (currentPage + 1);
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

        movieService = MovieApi.getClient().create(MovieService.class);

        movieServicePlain = MovieApi.getClientPlain().create(MovieService.class);

        // The adapter was just created and is empty, so this always starts from the first page.
        if (adapter.isEmpty()) {
            currentPage = PAGE_START;
            loadFirstPage();
        }

        // Retry fetches the name list again and then loads the page that currentPage points to at
        // that moment.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        return rootView;
    }

    /**
     * Fetches the newline-separated name list, then loads the page for currentPage. An empty body
     * still splits into one empty entry; loadNextPage then skips every song for that entry, gets
     * an empty page and sets isLastPage.
     */
    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        callLatestSongsResponseSongsApi().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An error status has no body; it is shown as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                latestMovieNames = response.body().split("\n");
                if (latestMovieNames.length > 0) {
                    loadNextPage();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                // The failure is shown as a retry row inside the list, not in the full error
                // layout.
                adapter.showRetry(true, fetchErrorMessage(t));
                progressBar.setVisibility(View.GONE);
            }
        });
        // Runs right after the request is queued, without waiting for it, so the player controls
        // are wired even if the list request fails.
        initService();
    }


    /**
     * Requests the songs of one name. Any exception before the call is queued, for example
     * latestMovieNames still being null because the list has not loaded, shows the error layout
     * instead.
     */
    private void loadNextPage() {
        hideErrorView();
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();

        try {
            // The index wraps around: with 5 names, page 7 loads index 2.
            int index = currentPage % latestMovieNames.length;
            String movName = latestMovieNames[index].trim();
            params.put("loc", "../Filesystem/A-Z Movie Songs/" + movName + SEPERATOR);
            params.put("col", 1);

            // A new service is created from MovieApi.getClient() for each page instead of reusing
            // movieService.
            MovieApi.getClient().create(MovieService.class).getSearchSongbyMovie(params).enqueue(new Callback<SearchOnlineResponseSongs>() {
                @Override
                public void onResponse(Call<SearchOnlineResponseSongs> call, Response<SearchOnlineResponseSongs> response) {
                    progressBar.setVisibility(View.GONE);
                    // isLoading is cleared only for indexes 1 through length−1; at index 0 it
                    // keeps its value.
                    if(index > 0 && index < latestMovieNames.length)
                        isLoading = false;
                    try {
                        List<SearchData> results = new ArrayList<SearchData>();

                        // A null body, such as from an error status, throws here and ends up in
                        // the catch below, which shows a toast.
                        for (SearchData song : response.body().getSongs()) {
                            if (movName != null && !movName.isEmpty()) {
                                SearchData searchData = new SearchData();
                                searchData.setMovie_name(movName);
                                searchData.setSong_name(song.getSong_name());
                                // The image URL comes from the song object given the name, and the
                                // MP3 URL prefixes the returned path with the base.
                                searchData.setImg_url(song.getMovie_Img_url(movName));
                                searchData.setMp3_url("https://music.example//" + song.getMp3_url());
                                results.add(searchData);
                            }
                        }

                        adapter.addAll(results);
                        // Paging stops after the last name's index, for example index 2 of 3
                        // names, or when a page adds nothing.
                        if (!results.isEmpty()) {
                            if (index == latestMovieNames.length - 1) {
                                isLastPage = true;
                            }
                        } else {
                            isLastPage = true;
                        }

                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchOnlineResponseSongs> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    showErrorView(t);
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "Internal Error, Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception ex){
            progressBar.setVisibility(View.GONE);
            showErrorView(ex);
        }


    }

    /**
     * Uses the plain client because the response is read as a raw String.
     */
    private Call<String> callLatestSongsResponseSongsApi() {
        return movieServicePlain.getRecentSongs();
    }

    /**
     * Sends the query as the single "search" parameter.
     */
    private Call<List<Object>> callSearchOnlineResponseSongsApi(String query) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("search", query);
        return movieService.getSearched(params);
    }

    /**
     * Repeats the request for currentPage as it stands, without moving to another page.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * Acts only when the error layout is hidden, so a second error does not replace the first
     * message.
     */
    private void showErrorView(Throwable throwable) {
        try {
            if (errorLayout.getVisibility() == View.GONE) {
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txtError.setText(fetchErrorMessage(throwable));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts from the unknown-error text; no network takes priority over a timeout. If reading
     * resources throws, for example after the fragment is detached, the result is an empty string.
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
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return errorMsg;
    }

    /**
     * Hiding the error also shows the progress bar, because a request is expected to follow.
     */
    private void hideErrorView() {
        try {
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex){
            //do nothing
        }
    }


    /**
     * Counts as connected whenever there is any active network; a null activity throws here and is
     * caught by fetchErrorMessage.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Sets the click handlers, and setSelected on the now-playing text allows it to marquee.
     */
    private void initService() {
        setListeners();
        playingSong.setSelected(true);
    }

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

    /**
     * Wires list taps to playback and the player-bar buttons to the Controls helpers using the
     * stored application context.
     */
    private void setListeners() {

        adapter.setOnItemClickListener(new OnSongItemClickListener() {

            @Override
            public void songItemClicked(SearchData results, int position) {
               try {
                   // Playback is allowed only when the stored "prime" value is at least 5; below
                   // that, a toast is shown and nothing plays.
                   if(pref.getIntData("prime") < 5) {
                       Toast.makeText(getActivity(), "This feature is not available fow now!", Toast.LENGTH_SHORT).show();
                   } else {
                       // WHERE_PLAY 0 makes updateUI and changeButton treat this fragment's list
                       // as the source of the current song.
                       MainHolderActivity.WHERE_PLAY = 0;
                       // The list and position are published before the service is started or
                       // signaled, so it reads the new song when it acts.
                       PlayerConstants.SONGS_LIST = adapter.getSongs();
                       PlayerConstants.SONG_PAUSED = false;
                       PlayerConstants.SONG_NUMBER = position;
                       // A running service is told to change songs through its handler, so a
                       // second service is not started.
                       if (!UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                           Intent intent = new Intent(context, SongService.class);
                           context.startService(intent);
                       } else {
                           PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                       }
                       updateUI();
                       changeButton();
                       Log.d("TAG", "TAG Tapped INOUT(OUT)");
                   }
               }catch (Exception ex){
                   //do nothing
               }
            }
        });

        btnPlayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AudioPlayerActivity.class);
                startActivity(intent);
                // The ad is requested after the player activity is started.
                StartAppAd.showAd(getActivity());
            }
        });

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

        btnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                stopService();
            }
        });

        imageViewAlbumArt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AudioPlayerActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Brings the bar in line with the service when the fragment returns: refresh it if the service
     * runs, otherwise hide it.
     */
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

    /**
     * Shows the current song from the shared list and loads its art off the main thread;
     * onPostExecute applies the art on the main thread.
     */
    public static void updateUI() {

        try {
            if (MainHolderActivity.WHERE_PLAY == 0) {
                // Throws if SONG_NUMBER is outside SONGS_LIST; the catch below only prints the
                // stack trace, and the bar keeps its old state.
                SearchData currentSong = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                playingSong.setText(currentSong.getSong_name() + " - " + currentSong.getSingers() + " - " + currentSong.getMovie_name());
                String albumImageUrl = currentSong.getImgUrl();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Cleared first so a previous song's art is never shown for this one.
                        albumArt = null;
                        try {
                            // Album art is requested at 100x100. If loading fails, albumArt stays
                            // null and the logo is shown.
                            albumArt = Glide.with(context).load(albumImageUrl).asBitmap().into(100, 100).get();
                        } catch (final ExecutionException e) {
                            Log.e(TAG, e.getMessage());
                        } catch (final InterruptedException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {


                        if (null != albumArt)
                            imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(albumArt));
                        else
                            imageViewAlbumArt.setBackgroundResource(R.drawable.logo);
                    }
                }.execute();

                linearLayoutPlayingSong.setVisibility(View.VISIBLE);
            } else {
                linearLayoutPlayingSong.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before any view has been created.
     */
    public static void updateBuffer(boolean buffering) {
        try {
            if (null != textBufferDuration) {
                if (buffering)
                    textBufferDuration.setVisibility(View.VISIBLE);
                else
                    textBufferDuration.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            //Do nothing
        }
    }

    /**
     * Shows Play while paused and Pause while playing; when another screen is the source, the
     * buttons are left unchanged.
     */
    public static void changeButton() {
        try {
            if (MainHolderActivity.WHERE_PLAY == 0) {
                if (PlayerConstants.SONG_PAUSED) {
                    btnPause.setVisibility(View.GONE);
                    btnPlay.setVisibility(View.VISIBLE);
                } else {
                    btnPause.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                }
            }
        }catch (Exception ex){
            //do nothing
        }
    }

    /**
     * Stops the service and hides the bar; if no view was ever created, the hiding step throws and
     * is ignored.
     */
    public static void stopService() {
        try {
            Intent intent = new Intent(context, SongService.class);
            context.stopService(intent);
            linearLayoutPlayingSong.setVisibility(View.GONE);
        }catch(Exception ex){
            //do nothing
        }
    }

    /**
     * Refreshes the song text, art and play/pause state together.
     */
    public static void changeUI() {
        updateUI();
    changeButton();
}

}
