package com.lanmefen.international.socialdownloder.insatgrammodel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.adapter.InstaGridAdapter;

import app.instagram.database.PostDatabaseHelper;
import app.instagram.service.DownloadService;

import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import socialpages.SocialPagesServer;

/**
 * Instagram saver: a post link is read as <post>/?__a=1 JSON, its media are downloaded into the
 * saver folder (a video with its preview image) and the post is kept in the saved-posts table,
 * whose preview screen deletes it again;
 * the clipboard service opens the saver on a copied link, which then downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySaverInstaTest {

    private File folder;

    @Before
    public void setUp() {
        SocialPagesServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        folder = new File(Environment.getExternalStorageDirectory(), "MBit Video Status/MbitInstaSaver");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivitySaverInsta download(String link) throws InterruptedException {
        MainActivitySaverInsta activity = Robolectric.buildActivity(MainActivitySaverInsta.class).setup().get();
        activity.linkInput.setText(link);
        activity.downloadButton.performClick();
        return activity;
    }

    private Cursor savedPost(String id) {
        return new PostDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM posts WHERE id = ?", new String[]{id});
    }

    @Test
    public void videoPostIsDownloadedWithItsPreviewAndSaved() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/p/video1/?igshid=x");
        waitFor(() -> activity.posts.size() == 1);

        assertArrayEquals(SocialPagesServer.media("post-video1.mp4"), Files.readAllBytes(new File(folder, "post-video1.mp4").toPath()));
        assertArrayEquals(SocialPagesServer.media("post-video1-small.jpg"), Files.readAllBytes(new File(folder, "post-video1-preview.jpg").toPath()));
        try (Cursor row = savedPost("post-video1")) {
            assertTrue(row.moveToFirst());
            assertEquals("user_video1", row.getString(row.getColumnIndex("username")));
            assertEquals("Caption of video1", new String(Base64.decode(row.getString(row.getColumnIndex("caption")), 0), StandardCharsets.UTF_8));
        }
        assertEquals(new File(folder, "post-video1.mp4").getPath(), activity.posts.get(0).getMediaList().get(0).getFilePath());
        assertEquals(new File(folder, "post-video1-preview.jpg").getPath(), activity.posts.get(0).getMediaList().get(0).getThumbnailPath());
        assertEquals(2, MainActivitySaverInsta.gridAdapter.getItemCount());
    }

    @Test
    public void tappedMediaOpensThePreviewWhoseDeleteRemovesThePostAndItsFiles() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/p/video2/");
        waitFor(() -> activity.posts.size() == 1);
        RecyclerView grid = MainActivitySaverInsta.postsRecycler;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ((InstaGridAdapter.MediaViewHolder) grid.findViewHolderForAdapterPosition(1)).preview.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaPreviewActivity.class.getName(), intent.getComponent().getClassName());

        InstaPreviewActivity preview = Robolectric.buildActivity(InstaPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "post-video2.mp4").exists());
        assertFalse(new File(folder, "post-video2-preview.jpg").exists());
        try (Cursor row = savedPost("post-video2")) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void sidecarPostDownloadsEveryChild() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/p/multi7/");
        waitFor(() -> activity.posts.size() == 1);
        assertEquals(2, activity.posts.get(0).getMediaList().size());
        assertArrayEquals(SocialPagesServer.media("post-multi7-1.jpg"), Files.readAllBytes(new File(folder, "post-multi7-1.jpg").toPath()));
        assertTrue(new File(folder, "post-multi7-2.mp4").exists());
        assertTrue(new File(folder, "post-multi7-2-preview.jpg").exists());
    }

    @Test
    public void privatePostIsReportedAndNothingIsSaved() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/p/private3/");
        String privatePage = activity.getString(R.string.private_page);
        waitFor(() -> privatePage.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(privatePage, ShadowToast.getTextOfLatestToast());
        try (Cursor row = savedPost("post-private3")) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void copiedLinkOpensTheSaverWhichDownloadsIt() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/p/clip5/"));
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivitySaverInsta.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_service", false));

        MainActivitySaverInsta activity = Robolectric.buildActivity(MainActivitySaverInsta.class, intent).setup().get();
        waitFor(() -> activity.posts.size() == 1);
        assertTrue(new File(folder, "post-clip5.jpg").exists());
    }
}
