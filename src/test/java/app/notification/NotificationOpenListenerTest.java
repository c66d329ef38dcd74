/*
 * The tests wrap given additional data in a OneSignal opened result, pass it to
 * NotificationOpenListener and read the intent that the application started. A payload with the
 * full theme field set goes to the launcher as a JSON string in "isFromNotification". The launcher
 * passes that string to home unchanged as "details". A "playStoreVersionCode" payload opens the
 * store, and partial or null data just opens the launcher.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.dialogs.NotificationDialog;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;

import contentapi.ContentApiServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationOpenListenerTest {

    @BeforeClass
    public static void startServer() {
        // Started once per class, before any test launches the launcher or home.
        ContentApiServer.start();
    }

    /**
     * The anonymous notification returns data as its additional data, which may be null; the
     * second argument is null.
     */
    static OSNotificationOpenedResult opened(final JSONObject data) {
        return new OSNotificationOpenedResult(new OSNotification() {
            @Override
            public JSONObject getAdditionalData() {
                return data;
            }
        }, null);
    }

    static JSONObject theme() throws Exception {
        JSONObject data = new JSONObject();
        // Each key's value is its lowercased name, so fields can be told apart: Theme_Name gives
        // "theme_name".
        for (String key : new String[]{"App_Version", "Theme_Name", "Theme_Info", "GameobjectName", "Theme_Counter", "Theme_Bundle", "Thumnail_Small", "Thumnail_Big", "Sound_File"}) {
            data.put(key, key.toLowerCase());
        }
        // Overwritten after the loop, because the version decides which dialog home opens.
        data.put("App_Version", "3");
        return data;
    }

    @Test
    public void openedThemePushReachesHomeWithItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The listener is built on the application, so its started intent is read from the
        // application's shadow.
        new NotificationOpenListener(app).notificationOpened(opened(theme()));

        Intent toLauncher = shadowOf(app).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), toLauncher.getComponent().getClassName());
        // The extra is the payload as a JSON string, parsed back here to check single fields.
        JSONObject details = new JSONObject(toLauncher.getStringExtra("isFromNotification"));
        assertEquals("theme_name", details.getString("Theme_Name"));
        assertEquals("sound_file", details.getString("Sound_File"));

        MainUnityPlayerActivity launcher = (MainUnityPlayerActivity) StartProgram.launch(toLauncher);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The launcher forwards the same string unchanged as home's "details".
        assertEquals(toLauncher.getStringExtra("isFromNotification"), home.getStringExtra("details"));

        // App_Version 3 is a quote: the home screen opens it in the quote dialog
        HomeActivity homeActivity = (HomeActivity) StartProgram.launch(home);
        assertTrue(homeActivity.getSupportFragmentManager().findFragmentByTag("NotificationDialogQuotes") instanceof NotificationDialog);
    }

    @Test
    public void updatePushOpensTheStoreListingInstead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this key is present, and that alone routes the push to the store.
        JSONObject data = new JSONObject().put("playStoreVersionCode", "40");
        new NotificationOpenListener(app).notificationOpened(opened(data));

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // No component is set: it is an implicit ACTION_VIEW intent.
        assertNull(store.getComponent());
    }

    @Test
    public void pushWithoutThemeFieldsOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Theme_Name alone is not the full field set, so no details are attached.
        new NotificationOpenListener(app).notificationOpened(opened(new JSONObject().put("Theme_Name", "x")));
        Intent toLauncher = shadowOf(app).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), toLauncher.getComponent().getClassName());
        assertNull(toLauncher.getStringExtra("isFromNotification"));
    }

    @Test
    public void plainPushWithoutDataOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null additional data still opens the launcher.
        new NotificationOpenListener(app).notificationOpened(opened(null));
        Intent toLauncher = shadowOf(app).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), toLauncher.getComponent().getClassName());
    }
}
