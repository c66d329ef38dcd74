/*
 * Tests FBMainActivity with both local servers running. The screen is opened from the home
 * screen's saver button, and both permissions are granted through onRequestPermissionsResult. Each
 * test puts a link into LinkFragment's static search field and taps the download band. It then
 * polls up to 200 rounds, each idling the main looper and sleeping 50 ms, about ten seconds in
 * all, until a saved file, a pager page or a toast appears. Results are read from static state the
 * screen exposes: LinkFragment.downloadDir, FBMainActivity.viewPager and DownloadConfig.webView.
 * The downloads list sees a saved file only after MediaStoreRows adds a row for it.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.assertReads;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.shownOn;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;


import androidx.recyclerview.widget.RecyclerView;

import app.facebook.link.DownloadConfig;
import app.facebook.link.LinkFragment;


import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import contentapi.ContentApiServer;
import socialpages.SocialPagesServer;

/**
 * Facebook video downloader: a pasted link's page (of the local server's data set
 * stubs/data/social.json) is read for og:video:url and the video is saved into the downloads folder; a page without one (a private post) opens in the Facebook tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FBMainActivityTest {

    /**
     * Base address returned by SocialPagesServer.start, used to check the URL that the WebView
     * loaded for a private post.
     */
    private String server;
    private FBMainActivity activity;

    /** The downloader as a user opens it: launcher, then the home screen's Facebook saver button. */
    @Before
    public void openScreen() throws Exception {
        ContentApiServer.start();
        server = SocialPagesServer.start();
        activity = (FBMainActivity) StartProgram.openFromHome(RuntimeEnvironment.getApplication(), R.id.btnFbSaver);
        // Answers the screen's own permissions array with request code 200 and both entries
        // granted, then idles so whatever the grant posts runs before a test starts.
        activity.onRequestPermissionsResult(200, activity.permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void download(String link) {
        // edSearch is a static field of LinkFragment, so the link is typed without looking up the
        // fragment.
        LinkFragment.edSearch.setText(link);
        tap(activity.findViewById(R.id.rtDownload));
    }

    @Test
    public void pastedLinkSavesTheVideoOfThePage() throws Exception {
        // the download band reads Download, with its arrow on it
        View band = activity.findViewById(R.id.rtDownload);
        assertReads(band, "Download");
        assertTrue(shownOn(band, activity.findViewById(R.id.imgDown)));
        tap(band);
        // An empty field gets an error instead of a download; String.valueOf turns a missing error
        // into "null", which then fails the check.
        assertEquals("Empty Value Not Allowed", String.valueOf(LinkFragment.edSearch.getError()));
        download("https://www.facebook.com/city.walks/videos/1001/");
        File video = null;
        // A file counts only once it has bytes, since it can exist empty while it is still being
        // written.
        for (int i = 0; i < 200 && video == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = LinkFragment.downloadDir.listFiles((dir, name) -> name.startsWith("Facebook_") && name.endsWith(".mp4"));
            if (files != null && files.length > 0 && files[0].length() > 0) video = files[0];
            Thread.sleep(50);
        }
        assertTrue("video saved", video != null);
        // the media scanner lists the saved video, which the downloads list then shows
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "_size", "duration", "resolution"},
                new Object[]{video.getAbsolutePath(), video.getName(), video.length(), "5000", "320x240"});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The saved video must match the served clip byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/social/clip.mp4").toPath()), Files.readAllBytes(video.toPath()));
        assertEquals("Download Sucesss", ShadowToast.getTextOfLatestToast());
        // After a successful save the search field is cleared.
        assertEquals("", LinkFragment.edSearch.getText().toString());
        // its row, once the video's frame shows, is no taller than the screen
        RecyclerView downloads = activity.findViewById(R.id.rvFbVideo);
        ImageView frame = downloads.getChildAt(0).findViewById(R.id.thumb_video);
        // The row's height is only compared once its thumbnail has a drawable, because loading the
        // frame can change the row's size.
        waitUntil(() -> frame.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The row may be at most as tall as the window's decor view.
        assertTrue(downloads.getChildAt(0).getHeight() <= activity.getWindow().getDecorView().getHeight());
        // the how-to list has gone with the empty panel
        assertFalse(((View) downloads.getParent()).findViewById(R.id.rv_helps).isShown());
    }

    @Test
    public void aSavedVideoPostedToFacebookGoesAsAVideo() throws Exception {
        // The name fits the Facebook_*.mp4 pattern that the first test polls for in the same
        // folder.
        File video = new File(LinkFragment.downloadDir, "Facebook_20260101_120000.mp4");
        Files.copy(new File("stubs/data/files/social/clip.mp4").toPath(), video.toPath());
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "_size", "duration", "resolution"},
                new Object[]{video.getAbsolutePath(), video.getName(), video.length(), "5000", "320x240"});
        // refreshVideos re-reads the list after the MediaStore row is added; the idle then lets
        // the list show it.
        LinkFragment.refreshVideos();
        shadowOf(Looper.getMainLooper()).idle();
        tap(((RecyclerView) activity.findViewById(R.id.rvFbVideo)).getChildAt(0));
        // The preview is built from the intent that the row tap started, so it receives the same
        // extras.
        FBPreviewActivity preview = Robolectric.buildActivity(FBPreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        tap(preview.findViewById(R.id.imgSetStatus));
        Intent post = shadowOf(preview).getNextStartedActivity();
        // The post intent must name the app package checked here and carry a video type.
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals("video/*", post.getType());
    }

    @Test
    public void privatePostOpensInTheFacebookTab() throws Exception {
        download("https://www.facebook.com/friends.only/videos/1003/");
        // The pager moving to page 1 marks the private-post branch; polling stops as soon as it
        // does.
        for (int i = 0; i < 200 && FBMainActivity.viewPager.getCurrentItem() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, FBMainActivity.viewPager.getCurrentItem());
        assertEquals("Private Post Please Login First..", ShadowToast.getTextOfLatestToast());
        // The WebView loads the same path on the local server, which shows the link is rewritten
        // onto the server's base address.
        assertEquals(server + "/friends.only/videos/1003/", shadowOf(DownloadConfig.webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkWhosePageFailsIsNotTakenForAPrivatePost() throws Exception {
        String tryAgain = "Video Can't be downloaded! Try Again";
        String privatePost = "Private Post Please Login First..";
        // A video id that the server's data set does not hold, so its page fails.
        download("https://www.facebook.com/city.walks/videos/9999/");
        // Polling stops on either toast, so a wrong private-post answer is caught instead of
        // waiting out all 200 rounds.
        for (int i = 0; i < 200 && !tryAgain.equals(ShadowToast.getTextOfLatestToast()) && !privatePost.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
        // A failed page keeps the pager on its first page.
        assertEquals(0, FBMainActivity.viewPager.getCurrentItem());
    }
}
