/*
 * Each test wipes the app data folder, signs the app and launches the launcher from its launch
 * intent, keeping the intent it starts as homeIntent. Tests that need a pushed message deliver it
 * through MyFirebaseMessagingService before launching home from that intent. They then idle the
 * looper, find the sheet by its fragment tag and tap its views. Results are read from started
 * intents, posted notifications, files on disk and the messages recorded by UnityPlayer.
 */
package app.dialogs;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.firebasecloudmessnging.notification.service.MyFirebaseMessagingService;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/**
 * The sheets the home screen opens: Explore (tools) starts the chosen tool, the update sheet
 * shows when a pushed message names a newer version and opens the store, and a pushed particle
 * theme is downloaded by its sheet and handed to the Unity scene.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    /**
     * The application context, shared by setup and the notification and file checks.
     */
    private Context context;
    /**
     * The intent the launcher starts first; launching it opens home the way the launcher would.
     */
    private Intent homeIntent;

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        // Started once per class, after the VM name property is set so the platform choice sees
        // it.
        ContentApiServer.start();
    }

    @Before
    public void openLauncher() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The order is wipe, then sign, then launch, so every test starts from the same empty
        // data.
        StartProgram.freshAppDataDir(context);
        StartProgram.signApp(context);
        MainUnityPlayerActivity launcher = (MainUnityPlayerActivity) StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The next started intent is the launcher's hand-off to the home screen.
        homeIntent = shadowOf(launcher).getNextStartedActivity();
    }

    private static void idle() {
        // idleFor moves the main looper clock forward 50 ms, so delayed posts due in that window
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void exploreOpensTheToolsSheetAndItsMp3Cutter() throws Exception {
        HomeActivity home = (HomeActivity) StartProgram.launch(homeIntent);
        // The tap has to happen on home itself, since the sheet is added to home's fragment
        // manager.
        tap(home.findViewById(R.id.lltExplore));
        idle();
        ToolsDialog tools = (ToolsDialog) home.getSupportFragmentManager().findFragmentByTag("ExploreMbitDialog");
        assertNotNull(tools);
        // Drops intents started while the sheet opened, so the next read is the tool button's.
        shadowOf(home).clearNextStartedActivities();
        tap(tools.getView().findViewById(R.id.btnMp3Cutter));
        assertEquals(AudioMpListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedUpdateShowsTheUpdateSheetWhichOpensTheStore() throws Exception {
        // the update message: ImgUrl carries the new version, AppDes "optional?notes"
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("data", "{\"AppName\":\"Update Msg\",\"AppDes\":\"0?New themes\",\"ImgUrl\":\"999\",\"TimeStamp\":\"1\"}").build());
        // The update push is delivered before home launches, and home then shows it as the
        // "AppUpdateDialog" sheet.
        HomeActivity home = (HomeActivity) StartProgram.launch(homeIntent);
        idle();
        UpdateAppDialog update = (UpdateAppDialog) home.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
        // The text after "?" becomes one bullet line: "0?New themes" gives "* New themes\n".
        assertEquals("* New themes\n", ((TextView) update.getView().findViewById(R.id.tvNew)).getText().toString());
        shadowOf(home).clearNextStartedActivities();
        tap(update.getView().findViewById(R.id.btnUpdate));
        Intent store = shadowOf(home).getNextStartedActivity();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
    }

    @Test
    public void backDoesNotLeaveAForcedUpdateSheet() throws Exception {
        // AppDes "1?notes": the update is not optional
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("data", "{\"AppName\":\"Update Msg\",\"AppDes\":\"1?Required fixes\",\"ImgUrl\":\"999\",\"TimeStamp\":\"1\"}").build());
        HomeActivity home = (HomeActivity) StartProgram.launch(homeIntent);
        idle();
        UpdateAppDialog update = (UpdateAppDialog) home.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
        // A back key-up sent straight to the dialog; with "1?" in AppDes the sheet must survive
        // it.
        update.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The null check keeps the assertion from throwing if the fragment dropped its dialog.
        assertTrue(update.getDialog() != null && update.getDialog().isShowing());
    }

    @Test
    public void pushedMessagesShowATrayNotificationThatOpensWithTheirText() throws Exception {
        // Notifications are read back from this manager's shadow.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // with the app in the background: no picture, then an ImgUrl that is no web address
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, new String[]{context.getPackageName()});
        // IMPORTANCE_SERVICE makes the app look backgrounded to ActivityManager, which sends the
        // push to the tray path.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // There are two rounds: an empty ImgUrl, and "0", which is no web address.
        for (String image : new String[]{"", "0"}) {
            // Clears the previous round's entry, so id 1002 shows only this round's notification.
            manager.cancelAll();
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                    .addData("data", "{\"AppName\":\"New themes\",\"AppDes\":\"Ten new love themes\",\"ImgUrl\":\"" + image + "\",\"TimeStamp\":\"1\"}").build());
            Notification shown = shadowOf(manager).getNotification(1002);
            assertNotNull(image, shown);
            // The pending intent's saved intent targets the launcher and carries AppDes as
            // "message".
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainUnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("Ten new love themes", tap.getStringExtra("message"));
        }
    }

    @Test
    public void pushedParticleThemeIsDownloadedThenHandedToUnity() throws Exception {
        // The URLs point at the local server's files, so the download runs against it.
        String files = System.getProperty(ContentApiServer.HOST_PROPERTY) + "/files/";
        String details = "{\"Theme_Name\":\"Hearts\",\"Thumnail_Small\":\"" + files + "thumbs/hearts.png\",\"GameobjectName\":\"hearts\","
                + "\"App_Version\":\"2\",\"Theme_Info\":\"\",\"Theme_Bundle\":\"" + files + "bundles/hearts.mbit\","
                + "\"Thumnail_Big\":\"" + files + "thumbs/hearts.png\",\"Sound_File\":\"" + files + "sounds/hearts.mp3\"}";
        // The theme details go in as the "details" extra on the home intent.
        HomeActivity home = (HomeActivity) StartProgram.launch(new Intent(homeIntent).putExtra("details", details));
        idle();
        final NotificationThemeDialog sheet = (NotificationThemeDialog) home.getSupportFragmentManager().findFragmentByTag("NotificationDialog");
        assertNotNull(sheet);
        // The sheet's title shows Theme_Name.
        assertEquals("Hearts", sheet.categoryName.getText().toString());

        tap(sheet.createNowButton);
        // The first tap starts the download; the loop polls for up to 30 s until the model reports
        // it is done.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !sheet.themeModel.isDownloaded(); ) {
            idle();
            Thread.sleep(20);
        }
        byte[] bundle = Files.readAllBytes(new File("stubs/data/files/bundles/hearts.mbit").toPath());
        // The saved bundle must match the served file byte for byte.
        assertArrayEquals(bundle, Files.readAllBytes(new File(sheet.themeModel.getBundlePath()).toPath()));
        assertTrue(new File(sheet.themeModel.getSoundPath()).exists());
        // the real server serves the bundle encrypted with the app's key
        StartProgram.encryptAsTheServer(new File(sheet.themeModel.getBundlePath()));

        // Clears earlier messages, so index 0 is the one sent by the second tap.
        UnityPlayer.sentMessages.clear();
        // With the download done, a second tap hands the theme to the scene.
        tap(sheet.createNowButton);
        assertEquals("TemplateLoader", UnityPlayer.sentMessages.get(0)[0]);
        assertEquals("LoadWholeData", UnityPlayer.sentMessages.get(0)[1]);
        // with the bundle decrypted for the scene
        assertArrayEquals(bundle, Files.readAllBytes(new File(sheet.themeModel.getUnityBundlePath()).toPath()));
        // The media type is set to "m" before home finishes.
        assertEquals("m", MyApplication.getInstance().mediaType);
        assertTrue(home.isFinishing());
    }
}
