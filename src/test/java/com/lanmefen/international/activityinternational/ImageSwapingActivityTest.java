/*
 * Drives the swap screen with a real touch drag and checks both the order Done hands to the scene
 * and the live reordering while the finger is still down. openSwapScreen empties the app data
 * folder, launches the launcher (the editor), writes three JPEG crops, adds them to the shared
 * static MyApplication.cropPathList and taps the editor's swap button to start the swap screen.
 * Each test calls it first, so paths and the static list are rebuilt for every test. A drag is a
 * series of touch events sharing one down time, with the main looper advanced between them so the
 * long-press and move handling run.
 */
package com.lanmefen.international.activityinternational;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Photo story editor > Swap: the three cropped photos show in a grid; the first is dragged by touch
 * (long press, then move) onto the second's place, and Done hands the scene the new order; dragged
 * onto the third's place, two places on, each place shows the list's photo while the finger holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSwapingActivityTest {

    /**
     * Absolute paths of the three crops in the order they were added; openSwapScreen fills them
     * and the tests compare against them.
     */
    String[] paths = new String[3];

    /** The swap screen as the photo story editor opens it with three cropped photos. */
    ImageSwapingActivity openSwapScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This also clears cropPathList, so the list holds only the three crops added below.
        StartProgram.freshAppDataDir(app);
        MainUnityPlayerActivity editor = (MainUnityPlayerActivity) StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Drains what the launcher started while opening, so the next started activity read after
        // the tap is the swap screen.
        while (shadowOf(editor).getNextStartedActivity() != null) {
        }
        // the photos as the slideshow crop screen leaves them, then its hand-over to the editor
        for (int i = 0; i < 3; i++) {
            File photo = new File(app.getFilesDir(), "CropTempImg/crop_" + i + ".jpg");
            photo.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            // Red steps 0, 80, 160, so each photo's pixels differ.
            bitmap.eraseColor(Color.rgb(80 * i, 120, 200));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            CropPathMap crop = new CropPathMap();
            crop.setUri(Uri.fromFile(photo));
            crop.setPath(photo.getAbsolutePath());
            MyApplication.cropPathList.add(crop);
            paths[i] = photo.getAbsolutePath();
        }
        // The editor layout must be up before the tap, since tap fails on a view that is not shown
        // with a size.
        editor.showEditorLayout("S");
        tap(editor.findViewById(R.id.llSwapSlideshowPreview));
        return (ImageSwapingActivity) StartProgram.launch(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void draggedPhotoOrderGoesToTheScene() throws Exception {
        ImageSwapingActivity swap = openSwapScreen();
        RecyclerView list = swap.recyclerView;
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        AnimationStoryActivityTest.assertRowFitsTheScreen(first);
        // The finger goes down at the centre of the first item.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Right-edge gap plus a quarter width: two 500 px items side by side give 500 + 125 = 625,
        // so the finger moves from 250 to 875, past the second item's centre at 750.
        float dx = second.getRight() - first.getRight() + first.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // A full second of idle time lets the long press fire, so the moves that follow drag the
        // item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten moves of a tenth of the distance each, 20 ms apart, as a finger slides.
        for (int step = 1; step <= 10; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, down, MotionEvent.ACTION_UP, x + dx, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Messages sent while opening the editor are cleared before Done.
        UnityPlayer.sentMessages.clear();
        tap(swap.doneButton);
        // The new order joined by "?": second, first, third.
        assertArrayEquals(new String[]{"LoadSlideshowBundle", "reselectImage", paths[1] + "?" + paths[0] + "?" + paths[2]}, UnityPlayer.lastMessage);
        assertEquals(paths[1], MyApplication.cropPathList.get(0).getPath());
        assertTrue(swap.isFinishing());
    }

    @Test
    public void aPhotoDraggedTwoPlacesOnShowsTheListsOrderWhileHeld() throws Exception {
        ImageSwapingActivity swap = openSwapScreen();
        RecyclerView list = swap.recyclerView;
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = list.findViewHolderForAdapterPosition(i);
        }
        // the first photo is dragged down onto the third's place (the grid has two columns)
        View first = rows[0].itemView, third = rows[2].itemView;
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Same quarter-height overshoot downwards; with two columns the third item sits under the
        // first.
        float dy = third.getBottom() - first.getBottom() + first.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int step = 1; step <= 10; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + dy * step / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // still held: the first and third photos have swapped, and each place shows the list's photo
        assertEquals(paths[2], swap.selectedImages.get(0).getPath());
        assertEquals(paths[0], swap.selectedImages.get(2).getPath());
        // The view holders moved with their photos: the third's holder now at place 0, the first's
        // at place 2, the middle one untouched.
        assertEquals(rows[2], list.findViewHolderForAdapterPosition(0));
        assertEquals(rows[1], list.findViewHolderForAdapterPosition(1));
        assertEquals(rows[0], list.findViewHolderForAdapterPosition(2));
    }

    /**
     * Builds one event with the drag's shared down time and the current time as event time,
     * dispatches it to the list and recycles it.
     */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
