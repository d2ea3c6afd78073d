package com.brinoria.org.api;

import com.brinoria.org.models.SearchOnlineResponseSongs;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The music server's calls. The scripts sit in api/, beside the Filesystem folder, so the paths
 * that the parameters name ("../Filesystem/...") are relative to them.
 */
public interface MovieService {

    @GET("api/recent.php")
    Call<String> getRecentSongs();

    @GET("api/songs.php")
    Call<SearchOnlineResponseSongs> getSearchSongbyMovie(@QueryMap Map<String, Object> params);

    @GET("api/search.php")
    Call<List<Object>> getSearched(@QueryMap Map<String, Object> params);

    @GET("api/newmovies.php")
    Call<List<Object>> getNewMovies();

    @GET("api/byyear.php")
    Call<List<Object>> getMoviesByYear(@QueryMap Map<String, Object> params);
}
