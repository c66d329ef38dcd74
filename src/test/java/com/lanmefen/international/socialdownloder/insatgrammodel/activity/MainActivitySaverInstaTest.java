/*
 * Tests the saver screen against the local servers, with the storage permissions granted in setUp.
 * A test either opens the screen from the home screen or builds it bare, types a link and taps
 * download. waitFor then polls until the activity's posts list grows or a toast appears. Saved
 * media are checked byte for byte against the data-set files, by name in the saver folder. Saved
 * posts are read through PostDatabaseHelper, and the grid through the static
 * MainActivitySaverInsta.postsRecycler and its view holders. Two tests instead build
 * FullScreenDialogInstaPosts from hand-made ModelPosts that point at a clip already written to the
 * folder.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.assertReads;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.shownOn;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.adapter.InstaGridAdapter;
import app.instagram.adapter.InstaPagerAdapter;

import app.instagram.database.PostDatabaseHelper;
import app.instagram.service.DownloadService;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.socialdownloder.insatgrammodel.adapter.AdapterInstaPost;
import com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs.FullScreenDialogInstaPosts;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.r15.provideomaker.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentapi.ContentApiServer;
import socialpages.SocialPagesServer;

/**
 * Instagram saver: a post link is read as <post>/?__a=1 JSON (the posts of the local server's
 * data set stubs/data/social.json), its media are downloaded into the saver folder (a video with
 * its preview image) and the post is kept in the saved-posts table and listed in the grid,
 * whose preview screen deletes it again; a private or unknown post ends in the saver's message;
 * the clipboard service opens the saver on a copied link, which then downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySaverInstaTest {

    /**
     * The saver folder under external storage, set in setUp; expected files are looked up in it by
     * media id.
     */
    private File folder;

    @Before
    public void setUp() {
        ContentApiServer.start();
        SocialPagesServer.start();
        // Granted before any screen opens, so downloads are not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        folder = new File(Environment.getExternalStorageDirectory(), "MBit Video Status/MbitInstaSaver");
    }

    /**
     * Polls up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds. A
     * last idle runs anything posted after the condition turned true. A timeout is not an error
     * here; the caller's next assertion fails instead.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The saver as a user opens it: launcher, then the home screen's Instagram saver button. */
    private MainActivitySaverInsta openFromHome() throws Exception {
        // Goes through StartProgram.openFromHome with the home button's id and casts the activity
        // it returns.
        return (MainActivitySaverInsta) StartProgram.openFromHome(RuntimeEnvironment.getApplication(), R.id.btnInstaSaver);
    }

    private MainActivitySaverInsta download(String link) throws InterruptedException {
        // Builds the screen directly, skipping the home screen, for tests that only need the
        // download path.
        return download(Robolectric.buildActivity(MainActivitySaverInsta.class).setup().get(), link);
    }

    private MainActivitySaverInsta download(MainActivitySaverInsta activity, String link) {
        // Types the link and taps download on the given screen, returning it so the caller can
        // wait on its posts list.
        activity.linkInput.setText(link);
        tap(activity.downloadButton);
        return activity;
    }

    /** A media file of the data set, as the server serves it. */
    private static byte[] served(String name) throws IOException {
        // Reads the file from the data-set folder, relative to the test's working directory.
        return Files.readAllBytes(new File("stubs/data/files/social", name).toPath());
    }

    /**
     * A parameterised query by post id on the saved-posts table; callers close the cursor with
     * try-with-resources.
     */
    private Cursor savedPost(String id) {
        return new PostDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM posts WHERE id = ?", new String[]{id});
    }

    @Test
    public void photoPostAndReelAreSavedAndListed() throws Exception {
        MainActivitySaverInsta activity = openFromHome();
        // the download button reads Download, with its arrow on it, shows with the field still empty, and asks for a link
        assertReads(activity.downloadButton, "Download");
        assertTrue(shownOn(activity.downloadButton, activity.downloadImage));
        tap(activity.downloadButton);
        // An empty field yields the invalid-link toast rather than a request.
        assertEquals(activity.getString(R.string.invalid_post_link), ShadowToast.getTextOfLatestToast());
        // The link keeps a query string after the post id, so the saver must still find the post.
        download(activity, "https://www.instagram.com/p/CqPh0to1aB/?igshid=x");
        // Each link must add exactly one post before the next is typed, so the waits are 1 and
        // then 2.
        waitFor(() -> activity.posts.size() == 1);
        download(activity, "https://www.instagram.com/reel/CrRe3lVid2/");
        waitFor(() -> activity.posts.size() == 2);

        // Files are named by media id: a photo as id.jpg, a video as id.mp4 plus id-preview.jpg
        // for its cover.
        assertArrayEquals(served("photo.jpg"), Files.readAllBytes(new File(folder, "3080000000000000101.jpg").toPath()));
        assertArrayEquals(served("reel.mp4"), Files.readAllBytes(new File(folder, "3080000000000000202.mp4").toPath()));
        assertArrayEquals(served("reel-cover.jpg"), Files.readAllBytes(new File(folder, "3080000000000000202-preview.jpg").toPath()));
        try (Cursor row = savedPost("3080000000000000202")) {
            assertTrue(row.moveToFirst());
            // The caption column holds Base64 text; it is decoded with flags 0 and read as UTF-8
            // before comparing.
            assertEquals("Tones and colours #reel", new String(Base64.decode(row.getString(row.getColumnIndex("caption")), 0), StandardCharsets.UTF_8));
        }
        // the grid lists the newest post first, under its header
        RecyclerView grid = MainActivitySaverInsta.postsRecycler;
        shadowOf(Looper.getMainLooper()).idle();
        // Three items: the header at 0, then one tile per post, newest first, so the reel is at 1
        // and the photo at 2.
        assertEquals(3, grid.getAdapter().getItemCount());
        InstaGridAdapter.MediaViewHolder reel = (InstaGridAdapter.MediaViewHolder) grid.findViewHolderForAdapterPosition(1);
        InstaGridAdapter.MediaViewHolder photo = (InstaGridAdapter.MediaViewHolder) grid.findViewHolderForAdapterPosition(2);
        assertEquals("city.walks", reel.userName.getText().toString());
        // Only the reel's tile shows the video icon; the photo's is GONE, so it takes no space.
        assertEquals(View.VISIBLE, reel.videoIcon.getVisibility());
        assertEquals("city.walks", photo.userName.getText().toString());
        assertEquals(View.GONE, photo.videoIcon.getVisibility());
        // once its profile picture has loaded, the tile still fits the screen
        waitUntil(() -> reel.profileImage.getDrawable() != null && !reel.itemView.isLayoutRequested());
        assertTrue(reel.itemView.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // the header's list button lists the posts one a row: its media shows and the row fits the screen
        tap(((InstaGridAdapter.HeaderViewHolder) grid.findViewHolderForAdapterPosition(0)).listButton);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(1) instanceof AdapterInstaPost.VHItem
                && ((AdapterInstaPost.VHItem) grid.findViewHolderForAdapterPosition(1)).avatarView.getDrawable() != null && !grid.isLayoutRequested());
        AdapterInstaPost.VHItem post = (AdapterInstaPost.VHItem) grid.findViewHolderForAdapterPosition(1);
        // The row's pager must have been laid out with height, and the whole row must fit the
        // window.
        assertTrue(post.viewPager.getHeight() > 0 && post.itemView.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void tappedMediaOpensThePreviewWhoseDeleteRemovesThePostAndItsFiles() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/reel/CrRe3lVid2/");
        waitFor(() -> activity.posts.size() == 1);
        RecyclerView grid = MainActivitySaverInsta.postsRecycler;
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the reel's tile; tapping its preview starts InstaPreviewActivity.
        tap(((InstaGridAdapter.MediaViewHolder) grid.findViewHolderForAdapterPosition(1)).preview);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaPreviewActivity.class.getName(), intent.getComponent().getClassName());

        InstaPreviewActivity preview = Robolectric.buildActivity(InstaPreviewActivity.class, intent).setup().get();
        tap(preview.findViewById(R.id.ivDelete));
        // Delete first asks for confirmation; the positive button confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Both the video and its preview image must be removed, together with the table row
        // checked next.
        assertFalse(new File(folder, "3080000000000000202.mp4").exists());
        assertFalse(new File(folder, "3080000000000000202-preview.jpg").exists());
        try (Cursor row = savedPost("3080000000000000202")) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void theLeftPreviewScreenIsNotHeldByItsVideo() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/reel/CrRe3lVid2/");
        waitFor(() -> activity.posts.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(((InstaGridAdapter.MediaViewHolder) MainActivitySaverInsta.postsRecycler.findViewHolderForAdapterPosition(1)).preview);
        ActivityController<InstaPreviewActivity> preview = Robolectric.buildActivity(InstaPreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // InstaPagerAdapter.videoView is static, so the test reads the player the preview set up;
        // it is playing right after setup.
        assertTrue(InstaPagerAdapter.videoView.isPlaying());
        tap(preview.get().backButton);
        assertTrue(preview.get().isFinishing());
        // Driving the lifecycle to destroy runs any cleanup in those callbacks before the static
        // fields are read.
        preview.pause().stop().destroy();
        // the player's static fields, read by the preview screen's pause and resume, keep none of its views
        assertNull(InstaPagerAdapter.videoView);
        assertNull(InstaPagerAdapter.playButton);
    }

    @Test
    public void sidecarPostDownloadsEveryChild() throws Exception {
        MainActivitySaverInsta activity = download("https://www.instagram.com/p/CsTw0Item3/");
        waitFor(() -> activity.posts.size() == 1);
        // The sidecar post holds two children, each saved under its own id; the video child also
        // gets its preview image.
        assertEquals(2, activity.posts.get(0).getMediaList().size());
        assertArrayEquals(served("photo2.jpg"), Files.readAllBytes(new File(folder, "3080000000000000311.jpg").toPath()));
        assertArrayEquals(served("reel.mp4"), Files.readAllBytes(new File(folder, "3080000000000000312.mp4").toPath()));
        assertArrayEquals(served("reel-cover.jpg"), Files.readAllBytes(new File(folder, "3080000000000000312-preview.jpg").toPath()));
    }

    @Test
    public void aPostsPhotoTileOpensThePreviewOnThePhoto() throws Exception {
        // Robolectric does not create the manifest's content providers; the preview's photo page needs Picasso's
        Robolectric.setupContentProvider(PicassoProvider.class, "com.r15.provideomaker.com.squareup.picasso");
        MainActivitySaverInsta activity = openFromHome();
        download(activity, "https://www.instagram.com/p/CsTw0Item3/");
        waitFor(() -> activity.posts.size() == 1);
        // a newer post goes before it in the grid: the photo is the grid's second tile, its post's first item
        download(activity, "https://www.instagram.com/p/CqPh0to1aB/");
        waitFor(() -> activity.posts.size() == 2);
        // Position 2 is the older sidecar post's tile; its first item is the photo.
        tap(((InstaGridAdapter.MediaViewHolder) MainActivitySaverInsta.postsRecycler.findViewHolderForAdapterPosition(2)).preview);
        InstaPreviewActivity preview = (InstaPreviewActivity) StartProgram.launch(shadowOf(activity).getNextStartedActivity());
        // The pager opens at index 0, the photo, and the edit button shows the label for a photo.
        assertEquals(0, preview.mediaPager.getCurrentItem());
        assertEquals("Create Video", preview.editMediaButton.getText().toString());
    }

    /** The full-screen view of a post of two downloaded videos: the pager makes the second page offscreen as the first shows. */
    private FullScreenDialogInstaPosts showPostOfTwoVideos() throws Exception {
        // Opened from home so a real activity hosts the dialog through its support fragment
        // manager.
        MainActivitySaverInsta activity = openFromHome();
        folder.mkdirs();
        File clip = new File(folder, "3080000000000000202.mp4");
        // Written where a download of the reel would put it, so both media items point to an
        // existing local file.
        Files.write(clip.toPath(), served("reel.mp4"));
        ModelPosts post = new ModelPosts();
        // Two playable items share the same clip, which gives the pager two video pages.
        for (int i = 0; i < 2; i++) {
            ModelMedia media = new ModelMedia();
            media.setPlayable(true);
            media.setPreviewUrl(clip.getPath());
            post.getMedia().add(media);
        }
        FullScreenDialogInstaPosts dialog = new FullScreenDialogInstaPosts();
        // The post is set on the dialog's field before show, so it exists when the dialog builds
        // its pages.
        dialog.posts = post;
        dialog.show(activity.getSupportFragmentManager(), null);
        // Idling lets the dialog show and the pager create its first page and the offscreen second
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aPostsPlayButtonPausesTheVideoOfItsOwnPage() throws Exception {
        FullScreenDialogInstaPosts dialog = showPostOfTwoVideos();
        View first = dialog.viewPager.getChildAt(0);
        tap(first.findViewById(R.id.videoIcon));
        // The first page's play button pauses its own video, which another test shows playing
        // after the dialog opens; the second page's video stays stopped.
        assertFalse(((VideoView) first.findViewById(R.id.videoView)).isPlaying());
        assertFalse(((VideoView) dialog.viewPager.getChildAt(1).findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void aPostsShownVideoPlaysAndItsOffscreenNeighbourWaits() throws Exception {
        FullScreenDialogInstaPosts dialog = showPostOfTwoVideos();
        // Only the shown page plays; the offscreen page's video has not started.
        assertTrue(((VideoView) dialog.viewPager.getChildAt(0).findViewById(R.id.videoView)).isPlaying());
        assertFalse(((VideoView) dialog.viewPager.getChildAt(1).findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void privateAndUnknownPostsAreReportedAndNothingIsSaved() throws Exception {
        MainActivitySaverInsta activity = openFromHome();
        download(activity, "https://www.instagram.com/p/CtPr1vate4/");
        String privatePage = activity.getString(R.string.private_page);
        // Waits for the private-page toast; the assertion that follows fails if it never came.
        waitFor(() -> privatePage.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(privatePage, ShadowToast.getTextOfLatestToast());
        // a post the site does not have: its 404 page is not the private-page answer
        download(activity, "https://www.instagram.com/p/CzNoSuchPost/");
        // An unknown post must give the same invalid-link toast as an empty field, not the
        // private-page one.
        String invalid = activity.getString(R.string.invalid_post_link);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // Neither failed link may leave any row in the saved-posts table.
        try (Cursor rows = new PostDatabaseHelper(activity).getReadableDatabase().rawQuery("SELECT * FROM posts", null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void copiedLinkOpensTheSaverWhichDownloadsIt() throws Exception {
        // Only create() is run on the service; setting the clip next must be enough for it to
        // start the saver.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/p/CqPh0to1aB/"));
        // The service, not an activity, starts the saver, so its shadow holds the started intent.
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivitySaverInsta.class.getName(), intent.getComponent().getClassName());
        // The from_service extra marks the start as coming from the clipboard service.
        assertTrue(intent.getBooleanExtra("from_service", false));

        // Built from that intent alone with no link typed, the screen must still download the
        // copied post.
        MainActivitySaverInsta activity = Robolectric.buildActivity(MainActivitySaverInsta.class, intent).setup().get();
        waitFor(() -> activity.posts.size() == 1);
        assertArrayEquals(served("photo.jpg"), Files.readAllBytes(new File(folder, "3080000000000000101.jpg").toPath()));
    }
}
