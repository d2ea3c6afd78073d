package com.brinoria.org;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoria.org.api.MovieApi;
import com.brinoria.org.utils.Constants;
import com.brinoria.org.utils.MySharedPreference;
import com.brinoria.org.utils.PlayerConstants;
import com.brinoria.org.utils.SongService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

/**
 * Runs the app from its start against the music-server stand-in, and does the host's part of
 * running SongService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final String[] PROXIED = {"http", "https"};

    protected final Application app = RuntimeEnvironment.getApplication();
    protected HttpServer server;
    protected int port;
    protected ServiceController<SongService> service;

    /**
     * The data folder the stand-in serves; a test may give one of its own.
     */
    protected Path data() throws IOException {
        return Paths.get("stubs/server/data");
    }

    @Before
    public void startServer() throws IOException {
        // The app's process-wide state starts afresh, as in a new process.
        ReflectionHelpers.setStaticField(MySharedPreference.class, "preference", null);
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        MainHolderActivity.WHERE_PLAY = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
        server = MusicServer.start(0, data());
        port = server.getAddress().getPort();
        System.setProperty(MovieApi.BASE_URL_KEY, "http://127.0.0.1:" + port + "/");
        // The app's fixed addresses (the live collections, songs and covers) reach the stand-in
        // through the JVM's proxy settings, so that no test waits on the network or its DNS.
        for (String scheme : PROXIED) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /**
     * The tabs' album-art tasks wait for Glide, which answers through the main looper: they end
     * here, before the next test, which would otherwise queue behind them.
     */
    @After
    public void stopServer() {
        waitFor("background tasks", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        server.stop(0);
        System.clearProperty(MovieApi.BASE_URL_KEY);
        for (String scheme : PROXIED) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /**
     * From now on the stand-in answers every call with this status and no body, as a failing
     * server does.
     */
    protected void answerEveryCallWith(int status) {
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }

    protected MainHolderActivity startApp() {
        return Robolectric.buildActivity(MainHolderActivity.class).setup().get();
    }

    /**
     * Opens the app as often as the play gate asks for, as a user would; gives the last start.
     */
    protected MainHolderActivity startPrimed() {
        for (int i = 1; i < Constants.KEY_PRIME_COUNT; i++) {
            startApp().finish();
        }
        return startApp();
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(MainHolderActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    protected static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.main_recycler);
    }

    protected static View view(Fragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", row);
        row.itemView.performClick();
    }

    /**
     * The host's part of startService: creates and starts the service the app asked for, and lists
     * it as running.
     */
    protected SongService runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("the app started SongService", intent);
        service = Robolectric.buildService(SongService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        idle();
        return service.get();
    }
}
