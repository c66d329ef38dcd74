/*
 * Handles Firebase Cloud Messaging messages and token refreshes. onMessageReceived passes a
 * notification payload's body on as a local "pushNotification" broadcast, but only while the app
 * is in the foreground, and turns a data payload into JSON for handlePushJson. handlePushJson
 * reads a nested "data" object, stores flags through PrefsHelper, then either broadcasts
 * (foreground) or posts a tray notification that opens UnityPlayerActivity (background). Pushes
 * titled "Update Msg" are handled differently: ImgUrl is treated as the latest version, TimeStamp
 * as "title?text", and checkForAppUpdate shows an update notification only when that version is
 * higher than the installed one. A refreshed token is saved in the "ah_firebase" preferences and
 * announced with a "registrationComplete" broadcast.
 */
package com.example.videostatus.fcm.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.r15.provideomaker.R;

import com.appcore.base.fcm.notification.utils.NotificationHelper;
import com.appcore.base.util.PrefsHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    public static final String TAG = MyFirebaseMessagingService.class
            .getSimpleName();
    /**
     * Replaced with a new helper each time a notification is shown.
     */
    public NotificationHelper notificationHelper;

    /**
     * Create and show an update notification that opens the app's Play Store
     * page.
     *
     * @param context           application's context.
     * @param smallResourceId   resource ID of icon to show as the small
     *                          icon.
     * @param notificationTitle text to show as the notification's title.
     * @param notificationText  text to show as the notification's text.
     */
    public static void showUpdateNotification(Context context,
                                               int smallResourceId, String notificationTitle,
                                               String notificationText)
    {
        // Every update notification uses this single channel id, so channel settings apply to all
        // of them.
        String channelId = "com.photo.slideshow.birthdaywishes" + ".appupdate_id";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;
        Intent intent;

        // Notification channels exist only from API 26; on older versions the builder still gets
        // the id, but no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (notificationManager.getNotificationChannel(channelId) == null)
            {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, "com.photo.slideshow.birthdaywishes" +
                                ".appupdate", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("com.photo.slideshow.birthdaywishes" +
                        "_appupdate_channel");
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0});
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                (notificationManager).createNotificationChannel(notificationChannel);
            }

            // The builder is tied to the channel created or found above.
            notificationBuilder = new NotificationCompat.Builder(context, channelId);

            try
            {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null)
                    throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException anfe)
            {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + context.getPackageName()));
            }
            // get a pending intent for clicking the notification
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 and a fixed intent mean each update notification reuses the same
            // pending intent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, 0);

            notificationBuilder.k(notificationTitle);
            notificationBuilder.j(notificationText);
            notificationBuilder.v(smallResourceId);
            notificationBuilder.l(-1);
            notificationBuilder.f(true);
            notificationBuilder.i(pendingIntent);
            notificationBuilder.y(null);
            notificationBuilder.o(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_icon));
            notificationBuilder.z(new long[]{0});
        } else
        {
            // Below API 26 the same steps are repeated without a channel; the only extra call is
            // the one passing PRIORITY_HIGH at the end.
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
            try
            {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null)
                    throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException anfe)
            {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + context.getPackageName()));
            }
            // get a pending intent for clicking the notification
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, 0);
            notificationBuilder.k(notificationTitle);
            notificationBuilder.j(notificationText);
            notificationBuilder.v(smallResourceId);
            notificationBuilder.l(-1);
            notificationBuilder.f(true);
            notificationBuilder.i(
                    pendingIntent);
            notificationBuilder.y(null);
            notificationBuilder.o(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_icon));
            notificationBuilder.z(new long[]{0});
            notificationBuilder.t(Notification.PRIORITY_HIGH);
        }

        // A fixed id of 1003 makes each new update notification replace the previous one instead
        // of stacking.
        notificationManager.notify(1003, notificationBuilder.b());
    }

    /**
     * Notify the user that an App Update is available.
     *
     * @param appVersionCode version of the app available in the Play store.
     * @param context        application's context.
     * @param timeStamp      notification title and text separated by "?".
     */
    public static void checkForAppUpdate(String appVersionCode,
                                         Context context, String timeStamp)
    {
        float playStoreVersionCode;
        // A non-numeric version throws NumberFormatException, which is not caught here and reaches
        // handlePushJson's generic catch, so no notification is shown.
        playStoreVersionCode = Float.parseFloat(appVersionCode);
        String newVersionFeatureList = timeStamp; // new version features seperated by "?"
        String notificationText = "Update App and Enjoy new video theme!";
        String notificationTitle = "Update MBit";
        // Example: "New Themes?Added 20 themes" splits into 2 parts, giving title "New Themes" and
        // text "Added 20 themes"; "a?b?c" gives 3 parts and the default texts stay.
        if (newVersionFeatureList.contains("?"))
        {
            String[] requiredData = newVersionFeatureList.split("\\?");
            int arrayLength = requiredData.length;
            String tempFeature;
            if (arrayLength == 2)
            {
                try
                {
                    notificationTitle = requiredData[0];
                    tempFeature = requiredData[1];
                    notificationText = tempFeature;
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
        }
        try
        {
            // The installed versionName must also parse as a float; for instance "2.5" from the
            // push against installed "2.4" leads to the notification.
            float currentAppVersionName = Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            Log.d("VER", "playStoreVersionCode = " + playStoreVersionCode);
            Log.d("VER", "currentAppVersionName = " + currentAppVersionName);
            // The pushed version is stored whether or not it turns out to be newer.
            PrefsHelper.getInstance(context).putString("pref_key_latest_version", appVersionCode);
            if (playStoreVersionCode > currentAppVersionName)
            {
                showUpdateNotification(context,
                        R.drawable.icon_update, notificationTitle,
                        notificationText);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The intent's flags are overwritten so the notification starts the activity in a new, cleared
     * task.
     */
    public final void showNotificationMessage(Context context, String title,
                                         String message, String timeStamp, Intent intent)
    {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, intent);
    }

    public final void showNotificationMessageWithBigImage(Context context,
                                                     String title, String message, String timeStamp, Intent intent,
                                                     String imageUrl)
    {
        Log.d(TAG, "showNotificationMessageWithBigImage Call");
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper
                .showBigImageNotification(title, message, intent, imageUrl);
    }

    // store gcm(firebase) registration id onto shared preferences
    public final void storeRegistrationId(String regId)
    {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the token is on disk before
        // the method returns.
        final SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        // Null messages are ignored so the payload checks below can't throw.
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.k() != null)
        {
            Log.e(TAG,
                    "Notification Body: "
                            + remoteMessage.k().a());
            // The value logged as the body is passed on, and it is only broadcast when the app is
            // in the foreground.
            broadcastNotificationMessage(remoteMessage.k().a());
        }

        // Check if message contains a data payload.
        if (remoteMessage.j().size() > 0)
        {
            Log.e(TAG, "Data Payload: " + remoteMessage.j().toString());
            try
            {
                // Any parse or handling error is caught and logged, so one malformed push can't
                // crash the service.
                JSONObject json = new JSONObject(remoteMessage.j().toString());
                handlePushJson(json);
            } catch (Exception e)
            {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void r(String s)
    {
        super.r(s);

        String refreshedToken = s;
        Log.d("HHH", "refreshedToken received");
        // Saving reg id to shared preferences
        storeRegistrationId(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).d(registrationComplete);
    }

    /**
     * Only logs; the token is kept only in preferences and sent out in the broadcast.
     */
    public final void sendRegistrationToServer(String token)
    {
        Log.e(TAG, "sendRegistrationToServer called");
    }

    public final void handlePushJson(JSONObject pushJson)
    {
        Log.e(TAG, "push json: " + pushJson.toString());

        try
        {

            // A missing "data" object or any of the four required keys below throws JSONException,
            // and the whole push is dropped by the outer catch.
            JSONObject data = pushJson.getJSONObject("data");

            // parsing json data
            final String title = data.getString("AppName");
            final String message = data.getString("AppDes");
            final String imageUrl = data.getString("ImgUrl");
            final String timeStamp = data.getString("TimeStamp"); // Time stamp contains new version features splited by "?" .

            // checking for fource update required...
            try
            {
                // The optional ApiCall value is stored as is; a JSON error here is printed and
                // handling goes on.
                if (data.has("ApiCall"))
                {
                    String fource = data.getString("ApiCall");
                    PrefsHelper.getInstance(this).putString("pref_key_fource_call_api", fource);
                }
            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }

            // checking for extra data
            String extraData = "";
            try
            {
                if (data.has("Details"))
                {
                    extraData = data.getString("Details");
                    // The arrival time is recorded only for pushes carrying Details, in epoch
                    // milliseconds as text.
                    PrefsHelper.getInstance(this).saveString("pref_notification_arrival_time", String.valueOf(System.currentTimeMillis()));
                }
                if (title.equals("Update Msg"))
                {
                    PrefsHelper.getInstance(this).putString("pref_key_description", message);
                }
            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }

            // In the foreground the push never reaches the tray; it is broadcast with a sound, and
            // Details is not forwarded.
            if (!NotificationHelper.isAppInBackground(getApplicationContext()))
            {
                // app is in foreground, broadcast the push message
                Intent resultIntent = new Intent("pushNotification");
                resultIntent.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).d(resultIntent);
                // play notification sound
                new NotificationHelper(getApplicationContext()).playNotificationSound();

                // store the update info and notify the UI
                if (title.equals("Update Msg"))
                {
                    // For update pushes ImgUrl holds the version string, which is why it is saved
                    // as the latest version.
                    saveLatestAppVersion(imageUrl);
                    saveLatestAppFeature(message);
                    Intent notificationIntent = new Intent(MyApplication.appUpdateAction);
                    LocalBroadcastManager.getInstance(this).d(notificationIntent);
                }

            } else
            {
                // app is in background, show the notification in the notification tray
                Intent resultIntent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                resultIntent.putExtra("message", message);
                // The details extra is added only when Details was present and non-empty.
                if (!extraData.equalsIgnoreCase(""))
                {
                    resultIntent.putExtra("details", extraData);
                }

                // Create update time message notification...
                if (title.equals("Update Msg"))
                {
                    saveLatestAppVersion(imageUrl);
                    saveLatestAppFeature(message);
                    // Unlike the foreground path, this compares versions and notifies only when
                    // the pushed version is higher.
                    checkForAppUpdate(imageUrl,
                            getApplicationContext(), timeStamp);
                } else
                {
                    // The default "1" means notifications are shown unless the preference was set
                    // to another value.
                    String isNotificationActive = PrefsHelper.getInstance(getApplicationContext()).getString("pref_is_notification_active", "1");
                    if (isNotificationActive.equals("1"))
                    {
                        // check for image attachment
                        if (TextUtils.isEmpty(imageUrl))
                        {
                            showNotificationMessage(getApplicationContext(), title,
                                    message, timeStamp, resultIntent);
                        } else
                        {
                            // image is present, show notification with image
                            showNotificationMessageWithBigImage(
                                    getApplicationContext(), title, message,
                                    timeStamp, resultIntent, imageUrl);
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            // JSONException is caught first; any other exception, such as a bad version number,
            // falls to the generic catch.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Broadcasting push message
     */
    public final void broadcastNotificationMessage(String message)
    {
        // In the background nothing is done, so the payload body is dropped.
        if (!NotificationHelper.isAppInBackground(getApplicationContext()))
        {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).d(pushNotification);

            // play notification sound
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.playNotificationSound();
        }
    }

    /**
     * Holds the update push's AppDes text under the latest-feature key.
     */
    public final void saveLatestAppFeature(String latestFeature)
    {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(getApplicationContext());
        prefsHelper.putString("pref_key_latest_app_feature", latestFeature);
    }

    /**
     * Holds the update push's ImgUrl value, used here as a version string.
     */
    public final void saveLatestAppVersion(String latestVersion)
    {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(getApplicationContext());
        prefsHelper.putString("pref_key_latest_app_version", latestVersion);
    }
}
