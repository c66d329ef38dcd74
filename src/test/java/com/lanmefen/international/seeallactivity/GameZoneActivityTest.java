/*
 * Checks the game-zone screen against the local content server: the list fills with the category's
 * games, and tapping the first starts an ACTION_VIEW intent for its page on that server. A second
 * test starts a temporary HTTP server that answers every request with status 500, points the app
 * at it and expects the retry panel in place of the loading panel. The host is a system property
 * shared by all tests, so it is restored in finally.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;
import com.lanmefen.international.StartProgram;
import com.sun.net.httpserver.HttpServer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/**
 * Game zone: the screen lists the server's games; tapping one opens its page in a browser tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GameZoneActivityTest {

    /**
     * Runs once before any test, so both tests share the one content server.
     */
    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void gameOpensItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameZoneActivity activity = (GameZoneActivity) StartProgram.launch(new Intent(context, GameZoneActivity.class));
        // The screen's own RecyclerView field is read directly, so the test does not depend on
        // view ids.
        androidx.recyclerview.widget.RecyclerView list = activity.rvGamesZone;
        // the screen's one request (page "1" of category 146) answers all the category's games
        AnimationStoryActivityTest.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        // Seven is the number of games the server's answer holds for this category.
        assertEquals(7, list.getAdapter().getItemCount());

        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        Uri page = open.getData();
        // The expected link is built from the host property, so it holds whatever port the content
        // server got.
        assertEquals(System.getProperty(ContentApiServer.HOST_PROPERTY) + "/files/games/sudoku.html", page.toString());
    }

    /** The server answers an error status: the loading panel goes and the retry panel shows. */
    @Test
    public void serverErrorShowsRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty(ContentApiServer.HOST_PROPERTY);
        // Port 0 asks the system for any free port, read back below through getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends the 500 status with no body.
        failing.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
        failing.start();
        try {
            System.setProperty(ContentApiServer.HOST_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
            GameZoneActivity activity = (GameZoneActivity) StartProgram.launch(new Intent(context, GameZoneActivity.class));
            // The retry panel showing marks the failed request as handled.
            AnimationStoryActivityTest.waitUntil(() -> activity.llRetry.isShown());
            assertFalse(activity.rlLoadingPager.isShown());
        } finally {
            // Restored in finally so later tests reach the content server even when an assertion
            // fails; stop(0) ends the temporary server at once.
            System.setProperty(ContentApiServer.HOST_PROPERTY, host);
            failing.stop(0);
        }
    }
}
