package app.theme.adapter;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.category.ui.SlideshowData;
import app.model.StoryItem;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivityTest;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The slideshow editor's theme list: a theme whose bundle does not unzip sends the scene no empty paths. */
@RunWith(RobolectricTestRunner.class)
public class BundleAdapterTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Test
    public void aThemeCutShortIsNotLoadedEmptyOnASecondTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.r15.provideomaker.com.squareup.picasso");
        StartProgram.freshAppDataDir(context);
        StartProgram.signApp(context);
        MainUnityPlayerActivity editor = (MainUnityPlayerActivity) StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        while (shadowOf(editor).getNextStartedActivity() != null) {
        }
        // the photo story screen stores the server's slideshow themes
        PhotoStoryActivity stories = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        SlideshowData tab = AnimationStoryActivityTest.shownPage(stories, R.id.mViewPager, 0);
        StoryItem theme = tab.themes.get(0);
        // its download on the device was cut short
        PhotoStoryActivityTest.cutShortDownloadOf(theme);

        // cropped photos open the slideshow editor with its theme list
        editor.showEditorLayout("S");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(theme.getThemeName(), editor.currentTemplateItems.get(0).getThemeName());
        UnityPlayer.sentMessages.clear();
        for (int i = 0; i < 2; i++) {
            tap(editor.slideshowParticleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        }
        for (String[] message : UnityPlayer.sentMessages) {
            assertFalse(Arrays.toString(message), message[0].equals("LoadSlideshowBundle"));
        }
    }
}
