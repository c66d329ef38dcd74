package com.lanmefen.international.seeallactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

import app.media.SlideshowPrefs;
import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Game zone: the screen lists its games; tapping one opens its page in a browser tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GameZoneActivityTest {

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
        // the list the screen kept from the server on an earlier visit (the data set's one game
        // sits on page 0, while the screen asks for page 1)
        String base = System.getProperty(ContentApiServer.HOST_PROPERTY);
        File cache = new File("/data/data/" + context.getPackageName() + "/HomeJson/game_zop_folder.json");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), ("{\"thumb_small_path\":\"" + base + "/files/thumbs/\",\"data\":[{\"themes\":[{\"Theme_Name\":\"Puzzle\","
                + "\"Theme_Info\":\"" + base + "/files/games/puzzle.html\",\"Thumnail_Small\":\"puzzle_game.png\"}]}]}").getBytes(StandardCharsets.UTF_8));
        SlideshowPrefs.open(context).putStringCommit("pref_last_load_time_game", String.valueOf(System.currentTimeMillis()));

        GameZoneActivity activity = (GameZoneActivity) StartProgram.launch(new Intent(context, GameZoneActivity.class));
        StartProgram.waitForData(activity, 20000);
        androidx.recyclerview.widget.RecyclerView list = activity.rvGamesZone;
        assertEquals(1, list.getAdapter().getItemCount());
        AnimationStoryActivityTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        Uri page = open.getData();
        assertEquals(base + "/files/games/puzzle.html", page.toString());
    }
}
