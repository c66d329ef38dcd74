package com.lanmefen.international.ringtonemodel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.model.AudioItem;
import app.ringtone.ui.RingtoneListFragment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Ringtones: the screen lists the server's sounds by category; a sound is downloaded, and "use"
 * opens the ringtone sheet, whose set-as button asks for the write-settings grant with the file
 * kept for the host's result; "my ringtones" lists the downloaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMainActivityTest {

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

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void soundIsDownloadedAndSetAsRingtone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtoneMainActivity activity = (RingtoneMainActivity) StartProgram.launch(new Intent(context, RingtoneMainActivity.class));
        StartProgram.waitForData(activity, 20000);
        RingtoneListFragment tab = (RingtoneListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        final AudioItem sound = tab.items.get(0);
        assertEquals("Soft Bell", sound.getSoundName());

        View row = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_dowload).performClick();
        waitUntil(() -> sound.availableOffline);
        File file = new File(sound.getLocalPath());
        assertTrue(file.exists());

        row = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.image_layout).performClick();
        row = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.tvUseMusic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlayRingtoneBottomDialog sheet = (PlayRingtoneBottomDialog) activity.getSupportFragmentManager().findFragmentByTag(PlayRingtoneBottomDialog.TAG);
        assertNotNull(sheet);

        sheet.getView().findViewById(R.id.btnSetRingtone).performClick();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals(file.getAbsolutePath(), MyApplication.mediaTitle);

        activity.findViewById(R.id.imgMyCreation).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioCreationActivity.class.getName(), mine.getComponent().getClassName());
        AudioCreationActivity list = (AudioCreationActivity) StartProgram.launch(mine);
        assertEquals(file.getAbsolutePath(), list.musicList.get(0).getPath());
    }
}
