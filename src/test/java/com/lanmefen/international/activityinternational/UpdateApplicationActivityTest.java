/*
 * Checks the version screen against stored preferences and the video player against its intent
 * extra, each activity built directly with Robolectric rather than navigated to. The screen
 * compares the stored latest version with the installed one: a higher stored version shows the
 * release notes and an update button that opens the store page for this package, while without one
 * the button is gone.
 */
package com.lanmefen.international.activityinternational;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.media.SlideshowPrefs;

import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "about" page opened from Settings (installed versionName 1.0) and the how-to video player.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApplicationActivityTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void newerStoredVersionShowsTheNotesAndTheStoreButton() {
        SlideshowPrefs prefs = SlideshowPrefs.open(RuntimeEnvironment.getApplication());
        // The stored 1.5 is above the installed 1.0, which is what makes the update button visible
        // below.
        prefs.putString("pref_key_latest_app_version", "1.5");
        // Parts are separated by '?'; the check below only requires the two later parts, each
        // shown after a '* ' prefix.
        prefs.putString("pref_key_description", "0?Faster export?New themes");

        UpdateApplicationActivity activity = Robolectric.buildActivity(UpdateApplicationActivity.class).setup().get();
        String notes = ((TextView) activity.findViewById(R.id.tvNew)).getText().toString();
        assertTrue(notes, notes.contains("* Faster export") && notes.contains("* New themes"));
        View update = activity.findViewById(R.id.btnUpdate);
        assertEquals(View.VISIBLE, update.getVisibility());

        tap(update);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void sameVersionHidesTheStoreButton() {
        UpdateApplicationActivity activity = Robolectric.buildActivity(UpdateApplicationActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnUpdate).getVisibility());
        // The version text comes from the installed versionName, 1.0 here.
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tvAppVer)).getText().toString());
    }

    @Test
    public void playerPlaysThePassedVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("videoUri", "http://127.0.0.1/howto/make.mp4");
        // setup() runs create, start and resume, so the video is already set and started when the
        // assertions run.
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(Uri.parse("http://127.0.0.1/howto/make.mp4").toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
