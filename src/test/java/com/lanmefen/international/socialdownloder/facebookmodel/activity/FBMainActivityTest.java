package com.lanmefen.international.socialdownloder.facebookmodel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import app.facebook.link.DownloadConfig;
import app.facebook.link.LinkFragment;

import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import socialpages.SocialPagesServer;

/**
 * Facebook video downloader: a pasted link's page is read for og:video:url and the video is saved
 * into the downloads folder; a page without one (a private post) opens in the Facebook tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FBMainActivityTest {

    private String server;
    private FBMainActivity activity;

    @Before
    public void openScreen() {
        server = SocialPagesServer.start();
        activity = Robolectric.buildActivity(FBMainActivity.class).setup().get();
        activity.onRequestPermissionsResult(200, activity.permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void download(String link) {
        LinkFragment.edSearch.setText(link);
        activity.findViewById(R.id.rtDownload).performClick();
    }

    @Test
    public void pastedLinkSavesTheVideoOfThePage() throws Exception {
        download("https://www.facebook.com/watch/v123");
        File video = null;
        for (int i = 0; i < 200 && video == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] files = LinkFragment.downloadDir.listFiles((dir, name) -> name.startsWith("Facebook_") && name.endsWith(".mp4"));
            if (files != null && files.length > 0 && files[0].length() > 0) video = files[0];
            Thread.sleep(50);
        }
        assertTrue("video saved", video != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(SocialPagesServer.media("v123.mp4"), Files.readAllBytes(video.toPath()));
        assertEquals("Download Sucesss", ShadowToast.getTextOfLatestToast());
        assertEquals("", LinkFragment.edSearch.getText().toString());
    }

    @Test
    public void privatePostOpensInTheFacebookTab() throws Exception {
        download("https://www.facebook.com/private/v9");
        for (int i = 0; i < 200 && FBMainActivity.viewPager.getCurrentItem() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, FBMainActivity.viewPager.getCurrentItem());
        assertEquals("Private Post Please Login First..", ShadowToast.getTextOfLatestToast());
        assertEquals(server + "/private/v9", shadowOf(DownloadConfig.webView).getLastLoadedUrl());
    }
}
