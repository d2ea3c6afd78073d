package com.brinoria.org.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients for the music server. Its address is the system property "brinoria.api.url",
 * by default the server that the song addresses name. Callbacks come on the main thread.
 */
public class MovieApi {

    public static final String BASE_URL_KEY = "brinoria.api.url";
    private static final String BASE_URL = "https://music.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Retrofit getClient() {
        return builder().addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getClientPlain() {
        return builder().addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    private static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_KEY, BASE_URL))
                .client(CLIENT)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
    }
}
