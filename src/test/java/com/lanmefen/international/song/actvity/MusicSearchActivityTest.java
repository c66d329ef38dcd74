/*
 * Opens the music search screen the way a user reaches it: openPicker goes to the picker, and a
 * tap on its search button starts the search screen. Tests then run online searches against the
 * local content API server. The server starts once for the class, and each test clears app data
 * first. Results arrive off the main thread, so tests poll with a 50 ms sleep and a main-looper
 * idle, up to 200 rounds or about 10 s, then check the activity's fields.
 */
package com.lanmefen.international.song.actvity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import app.audio.SongData;
import app.media.OfflineAssetStore;

import com.lanmefen.international.StartProgram;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's "add music" opens the music picker (Online and Local tabs); its search screen looks
 * songs up on the content API by name (three letters at least), adds them to its list and shows
 * those matching the name.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Before
    public void setUp() {
        // Clears app data so nothing from an earlier test carries over.
        StartProgram.freshAppDataDir(app);
    }

    private MusicSearchActivity openSearch() throws Exception {
        SelectMusicActivity select = SelectMusicActivityTest.openPicker(app);
        // The picker's tab order is checked on the way in.
        assertEquals("Online", select.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Local", select.tabLayout.getTabAt(1).getText().toString());

        tap(select.searchButton);
        Intent search = shadowOf(select).getNextStartedActivity();
        assertEquals(MusicSearchActivity.class.getName(), search.getComponent().getClassName());
        return (MusicSearchActivity) StartProgram.launch(search);
    }

    @Test
    public void onlineSearchListsTheSongsFound() throws Exception {
        MusicSearchActivity search = openSearch();
        search.searchInput.setText("rose");
        tap(search.onlineSearchButton);
        // The songs the API finds join the search list (seenIds holds their ids once they are in).
        for (int i = 0; i < 200 && !search.seenIds.contains(501); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (SongData song : search.filteredSongs) names.add(song.getThemeName());
        assertTrue(search.seenIds.contains(501));
        // Only "Rose Love" matches "rose" in the filtered list.
        assertEquals("[Rose Love]", names.toString());
        // The list's adapter shows that same single row.
        assertEquals(1, search.resultList.getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorEndsTheLoadingWithAMessage() throws Exception {
        MusicSearchActivity search = openSearch();
        // The original host is kept so the finally block can restore it; otherwise later tests in
        // the same JVM would get 404s.
        String host = System.getProperty("content.api.host");
        // under /files/ the content server answers each API path 404, as a failing server does
        System.setProperty("content.api.host", host + "/files");
        try {
            search.searchInput.setText("rose");
            tap(search.onlineSearchButton);
            // Polls while the loading view is still visible, up to 200 rounds.
            for (int i = 0; i < 200 && search.loadingLayout.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setProperty("content.api.host", host);
        }

        assertEquals(View.GONE, search.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, search.resultList.getVisibility());
        // After the failure, the loading view is gone, the list is visible again and a toast
        // explains.
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchOfFewerThanThreeLettersIsNotSent() throws Exception {
        MusicSearchActivity search = openSearch();
        // Two letters, one fewer than the minimum.
        search.searchInput.setText("me");
        tap(search.onlineSearchButton);
        shadowOf(Looper.getMainLooper()).idle();

        // The test checks only this toast text, exactly as the app shows it.
        assertEquals("Maximum 3 latter Search", ShadowToast.getTextOfLatestToast());
    }
}
