/*
 * Robolectric tests follow photo picking from the grid-theme intent through cropping to the Unity
 * scene, and check the editor's swap screen. setUp resets the shared static state in UnityPlayer
 * and MyApplication before each test, because both tests read it. The first test writes two JPEGs
 * and registers them as MediaStore rows. It picks both in the Recent Photos grid, taps Done and
 * steps the crop screen through both photos, then finds the ChangeImages message with the cropped
 * paths. The second test seeds MyApplication.cropPathList directly, opens the swap screen from the
 * editor, swaps the two items and checks the order of the reselectImage message.
 */
package com.lanmefen.international.foldergallery_international.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.activityinternational.ImageSwapingActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import gallery.folder.FolderImagesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Photo picking for a grid theme (the intent Home builds for an item of type 0: NoOfImages, hight,
 * width): the gallery's albums come from the MediaStore, the picked photos are cropped one by one
 * and handed to the Unity scene; the swap screen of the editor sends them back in the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {

    /**
     * Robolectric gives each test a new application object; setUp prepares it before every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartProgram.freshAppDataDir(app);
        // The picker reads photos written under external storage, so both storage permissions are
        // granted before anything launches.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Launching the app's own launch intent brings up the main Unity activity that later steps
        // reach through MyApplication. The empty loop drains every activity start it queued, so a
        // later getNextStartedActivity returns only starts the test caused.
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        // UnityPlayer.sentMessages, cropPathList and the selected images are static and outlive a
        // test, so they are emptied here before each test.
        UnityPlayer.sentMessages.clear();
        MyApplication.cropPathList.clear();
        MyApplication.getInstance().getSelectedImages().clear();
        MyApplication.isSongListLoaded = true;
    }

    /**
     * Writes a solid-colour 60x80 JPEG under DCIM/Camera on external storage and returns it.
     * mkdirs is needed because a fresh external storage has no such folder.
     */
    private File photo(String name, int color) throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /**
     * Alternates draining the main looper with 50 ms sleeps, so other threads get real time and
     * their posted results run. Integer division sets the rounds: idle(1000) runs 20, idle(75)
     * runs 1, and anything under 50 runs none.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The strip's first {@code count} slots show their photo and remove button whole on the screen. */
    public static void assertPickedSlotsShown(RecyclerView strip, int count) {
        // Idling first lets pending layout and image loads finish before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int slot = 0; slot < count; slot++) {
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(slot);
            assertNotNull("slot " + slot, holder);
            for (int id : new int[]{R.id.ivThumb, R.id.ivRemove}) {
                ImageView view = holder.itemView.findViewById(id);
                Rect seen = new Rect();
                // A view passes only if it is shown, has a drawable, and its visible rectangle
                // equals its full size, so a clipped or partly scrolled-off thumb or remove button
                // fails.
                assertTrue("slot " + slot, view.isShown() && view.getDrawable() != null && view.getGlobalVisibleRect(seen)
                        && seen.width() == view.getWidth() && seen.height() == view.getHeight());
            }
        }
    }

    /** True when {@code part} shows, drawing its image or text, wholly on {@code control}'s area of the screen. */
    public static boolean shownOn(View control, View part) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect area = new Rect(), seen = new Rect();
        // area.contains(seen) requires the part's visible rectangle to lie inside the control's.
        // Any part that is not an ImageView is cast to TextView and needs non-empty text.
        return control.getGlobalVisibleRect(area) && part.isShown() && part.getGlobalVisibleRect(seen) && area.contains(seen)
                && (part instanceof ImageView ? ((ImageView) part).getDrawable() != null : ((TextView) part).length() > 0);
    }

    /** The control reads {@code word}: a shown text of that word lies on it. */
    public static void assertReads(View control, String word) {
        ArrayList<View> texts = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case. The
        // contentEquals check then keeps only exact matches that are shown on the control.
        control.getRootView().findViewsWithText(texts, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word, texts.stream().anyMatch(t -> word.contentEquals(((TextView) t).getText()) && shownOn(control, t)));
    }

    @Test
    public void pickedPhotosAreCroppedAndLoadedInUnity() throws Exception {
        File first = photo("a.jpg", Color.RED);
        File second = photo("b.jpg", Color.BLUE);
        // Both rows share the Camera bucket (id 100), so one album tab follows Recent Photos. The
        // first photo has the larger datetaken and date_added.
        MediaStoreRows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken", "date_added"},
                new Object[]{first.getAbsolutePath(), 1, "Camera", "100", 2L, 2L}, new Object[]{second.getAbsolutePath(), 2, "Camera", "100", 1L, 1L});

        // These are the extras Home puts on the intent for a grid item: a count of "2" passed as a
        // string, plus height and width.
        Intent intent = new Intent(app, ImageSelectionActivity.class).putExtra("NoOfImages", "2").putExtra("hight", 1280).putExtra("width", 720);
        ImageSelectionActivity selection = (ImageSelectionActivity) StartProgram.launch(intent);
        idle(1000);
        // Albums: the recent photos first, then each MediaStore bucket.
        assertEquals("Recent Photos", selection.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Camera", selection.tabLayout.getTabAt(1).getText().toString());

        // the page shown: Recent Photos
        RecyclerView grid = ((FolderImagesFragment) shownPage(selection, R.id.viewpager, 0)).imageList;
        // The grid holds one item more than the two photos; the photos sit at positions 1 and 2,
        // which the loop below taps.
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int position = 1; position <= 2; position++) {
            ImageView thumb = null;
            // Thumbnails load asynchronously, so this polls up to 100 rounds, each idling about 50
            // ms (roughly 5 s), until the row exists and its thumbnail has a drawable.
            for (int i = 0; i < 100 && (thumb == null || thumb.getDrawable() == null); i++) {
                thumb = grid.getChildAt(position) == null ? null : grid.getChildAt(position).findViewById(R.id.imageView1);
                idle(50);
            }
            tap(thumb);
        }
        // selectedPaths keeps tap order: position 1 gave the first photo, position 2 the second.
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), selection.selectedPaths);

        assertReads(selection.doneButton, "Done");
        tap(selection.doneButton);
        // Done starts the multi-photo crop screen and finishes the picker.
        Intent crop = shadowOf(selection).getNextStartedActivity();
        assertEquals(SampleCropingSlideshowActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(selection.isFinishing());

        // Robolectric only records started intents, so the crop screen is launched by hand from
        // the recorded intent.
        SampleCropingSlideshowActivity cropping = (SampleCropingSlideshowActivity) StartProgram.launch(crop);
        assertFalse(cropping.loaderView.isShown());
        for (int i = 0; i < 2; i++) {
            int index = cropping.currentIndex;
            tap(cropping.doneButton);
            // Each Done crops the current photo. The loop waits up to about 5 s until currentIndex
            // moves on or, after the last photo, the activity finishes.
            for (int w = 0; w < 100 && cropping.currentIndex == index && !cropping.isFinishing(); w++) idle(50);
            // the next photo's crop view takes the place of the last one's
            assertEquals(1, ((ViewGroup) cropping.findViewById(R.id.fragment_container)).getChildCount());
        }

        String[] changeImages = null;
        // The loop keeps the last ChangeImages message sent to LoadSlideshowBundle, not the first.
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals("LoadSlideshowBundle") && m[1].equals("ChangeImages")) changeImages = m;
        }
        assertNotNull(changeImages);
        // The cropped paths arrive joined by '?'. split takes a regex, so the '?' is escaped.
        String[] paths = changeImages[2].split("\\?");
        assertEquals(2, paths.length);
        // Each path must name a CropTempImg location and point to a non-empty file.
        for (String path : paths) assertTrue(path, path.contains("CropTempImg") && new File(path).length() > 0);
        assertTrue(cropping.isFinishing());
    }

    @Test
    public void swapScreenSendsThePhotosInTheNewOrder() throws Exception {
        // Only the order is checked, so plain path strings are enough; these files need not exist.
        for (String path : new String[]{"/crop/a.jpg", "/crop/b.jpg"}) {
            CropPathMap item = new CropPathMap();
            item.setPath(path);
            MyApplication.cropPathList.add(item);
        }
        // The editor's swap button opens the swap screen.
        MainUnityPlayerActivity editor = MyApplication.getInstance().unityPlayerActivity;
        // the grid editor's buttons show once a grid theme's cropped photos have opened it
        editor.showEditorLayout("g");
        tap(editor.findViewById(R.id.llImageSwapGrid));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSwapingActivity.class.getName(), next.getComponent().getClassName());
        ImageSwapingActivity swap = (ImageSwapingActivity) StartProgram.launch(next);

        // Swapping items 0 and 1 reverses the list, so Done must send b before a, joined by '?'.
        swap.adapter.swapItems(0, 1);
        tap(swap.doneButton);

        assertEquals(Arrays.asList("LoadSlideshowBundle", "reselectImage", "/crop/b.jpg?/crop/a.jpg"), Arrays.asList(UnityPlayer.lastMessage));
        assertTrue(swap.isFinishing());
    }
}
