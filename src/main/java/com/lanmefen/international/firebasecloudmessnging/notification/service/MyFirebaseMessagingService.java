/*
 * Turns incoming FCM messages into in-app broadcasts, stored preference values and tray
 * notifications. onMessageReceived drops data messages carrying App_Version after logging an
 * analytics event; otherwise it broadcasts any notification body and hands the data payload to
 * handleDataPayload. That method branches on whether the app is in the foreground: in front it
 * broadcasts and plays a sound, and behind it builds a tray notification through showNotification.
 * Messages whose AppName is "Update Msg" are treated as app updates: ImgUrl is stored as the
 * latest version, AppDes as the feature text, and checkForUpdate compares that version with the
 * installed versionName.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.firebasecloudmessnging.notification.util.NotificationUtils;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Replaced with a new NotificationUtils each time a tray notification is shown.
     */
    public NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.info("onMessageReceived", "onMessageReceived call");

        if (message == null)
            return;

        try {
            // This first pass only filters out app update payloads; exceptions here are logged and
            // processing continues below.
            if (message.getData().size() > 0) {

                Log.debug("Firebase", "Message data payload: " + message.getData());

                Map<String, String> data = message.getData();
                JSONObject jsonObject2 = new JSONObject(data);
                Log.info("JSON OBJECT", jsonObject2.toString());
                // app update payloads only report that the notification arrived
                if (jsonObject2.has("App_Version")) {

                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().logAnalyticsEvent("notification_reached", bundle);
                    return;
                }
            }
        } catch (Exception e) {
            Log.info("firebase", "On Update Error " + e.getMessage());
            e.printStackTrace();
        }

        // The notification body and the data payload are handled independently, so one message may
        // trigger both.
        if (message.getNotification() != null) {
            Log.info("Firebase", "Notification Body: " + message.getNotification().getBody());
            broadcastPushMessage(message.getNotification().getBody());
        }
        if (message.getData().size() > 0) {
            Log.info("Firebase", "Data Payload: " + message.getData().toString());
            try {
                // Any parse or handling failure here is only logged.
                JSONObject json = new JSONObject(message.getData().toString());

                handleDataPayload(json);
            } catch (Exception e) {
                Log.info("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Only logs; this method sends the token nowhere.
     */
    public final void sendRegistrationToServer(String token) {
        Log.info("Firebase", "sendRegistrationToServer called");
    }


    /**
     * Broadcast push notification to update UI
     *
     * @param message incoming push notification's data
     */

    public final void broadcastPushMessage(String message) {
        // when the app is in foreground, the message is only broadcast instead of shown

        if (!NotificationUtils.isAppInBackground(getApplicationContext())) {

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            // Receivers of pushNotification read the text from the message extra.
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            // The sound plays only in this foreground branch; in the background this method
            // neither broadcasts nor shows anything.
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Handle data payload received
     *
     * @param json incoming push notification's data payload
     */

    public final void handleDataPayload(JSONObject json) {
        Log.info("Firebase", "push json: " + json.toString());
        try {


            // The payload must hold a nested data object with AppName, AppDes, ImgUrl and
            // TimeStamp; a missing key throws, and the outer catch ends processing with no
            // broadcast or notification.
            JSONObject data = json.getJSONObject("data");

            String appName = data.getString("AppName");
            String appDescription = data.getString("AppDes");
            String imageUrl = data.getString("ImgUrl");
            String timestamp = data.getString("TimeStamp");

            //check if api code show in this message
            try {
                // A present ApiCall value is stored under pref_key_fource_call_api before any
                // other branch runs, even when Details later ends handling.
                if (data.has("ApiCall")) {
                    String pref_key_fource_call_api = data.getString("ApiCall");
                    EPreferences.getInstance(MyFirebaseMessagingService.this).putString("pref_key_fource_call_api", pref_key_fource_call_api);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Any payload containing Details stops here after reading it, so no broadcast,
                // sound or notification follows.
                if (data.has("Details")) {
                    data.getString("Details");
                    return;
                } else {
                    // For update messages, the description is stored under pref_key_description
                    // whatever the app's state.
                    if (appName.equals("Update Msg")) {
                        String pref_key_description = appDescription;
                        EPreferences.getInstance(MyFirebaseMessagingService.this).putString("pref_key_description", pref_key_description);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // In the foreground the code broadcasts, plays a sound and does the update
            // bookkeeping; in the background it posts a tray notification that opens
            // MainUnityPlayerActivity with the description.
            if (!NotificationUtils.isAppInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", appDescription);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();


                if (appName.equals("Update Msg")) {
                    //handle app update msg instead of theme update
                    saveLatestAppVersion(imageUrl);
                    saveLatestAppFeature(appDescription);

                    //send broadcast that forces update dialog to show
                    Intent forceUpdateDialog = new Intent(MyApplication.FORCE_UPDATE_DIALOG_ACTION);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(forceUpdateDialog);
                }
            } else {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), MainUnityPlayerActivity.class);
                resultIntent.putExtra("message", appDescription);
                // For update messages, showNotification does the update check itself, so the
                // background path also stores the version and feature.
                showNotification(appName, imageUrl, appDescription, timestamp, resultIntent);
            }
        } catch (JSONException e) {
            Log.info("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.info("Firebase", "Exception: " + e.getMessage());
        }

    }


    public final void showNotification(String title, String imageUrl, String appDescription, String timestamp, Intent resultIntent) {
        Log.info("Firebase", "showNotification call ");

        // Update messages never reach the tray as ordinary notifications; checkForUpdate posts an
        // update notification only when the received version is newer.
        if (title.equals("Update Msg")) {

            String platStoreName = imageUrl;
            String feature = appDescription;

            //save it here
            saveLatestAppVersion(platStoreName);
            saveLatestAppFeature(feature);

            checkForUpdate(platStoreName, getApplicationContext(), timestamp);

        } else {

            //check here for notification was on or off
            if (EPreferences.getInstance(getApplicationContext()).getString("pref_is_notification_active", "1").equals("1")) {

                // check for image attachment
                if (TextUtils.isEmpty(imageUrl)) {
                    // Reached only when pref_is_notification_active reads "1", its default when
                    // unset, and the image URL is null or empty; otherwise a big-picture
                    // notification is used.
                    showSimpleNotification(getApplicationContext(), title, appDescription, timestamp, resultIntent);
                } else {
                    // image is present, show notification with image
                    showBigImageNotification(getApplicationContext(), title, appDescription, timestamp, resultIntent, imageUrl);
                }
            }
        }

    }

    public final void showSimpleNotification(Context context, String title, String appDescription, String timestamp, Intent resultIntent) {

        notificationUtils = new NotificationUtils(context);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK makes the
        // tapped notification open a fresh task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, appDescription, resultIntent);
    }


    /**
     * Works like showSimpleNotification but also passes imageUrl, so NotificationUtils can attach
     * the picture.
     */
    public final void showBigImageNotification(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Log.debug("Firebase", "showNotificationMessageWithBigImage Call");
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessageWithImage(title, message, intent, imageUrl);
    }

    /**
     * Callers pass the payload's ImgUrl value, which the update path treats as the version string.
     */
    public final void saveLatestAppVersion(String imageUrl) {
        //save current app version to the latestVersion String
        EPreferences.getInstance(getApplicationContext()).putString("pref_key_latest_app_version", imageUrl);
    }

    public final void saveLatestAppFeature(String appDescription) {
        //saved current app full features to the latest feature key for showing it to the user
        EPreferences.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature", appDescription);
    }


    public static void checkForUpdate(String latestVersion, Context context, String timestamp) {
        // latestVersion must parse as a float, and it is compared with versionName as floats; for
        // example, "2.5" against "2.4" posts the notification, while equal values do nothing.
        float playStoreVersionCode = Float.parseFloat(latestVersion);
        String notificationTitle = "Update Beely";
        String notificationMsg = "Update App and Enjoy new video themes!";

        // "title?message" overrides the default notification text
        if (timestamp.contains("?")) {
            // The ? is escaped because split takes a regex; "Sale?New themes" gives the title
            // "Sale" and the message "New themes", while "a?b?c" splits into three parts and keeps
            // the defaults.
            String[] split = timestamp.split("\\?");
            if (split.length == 2) {
                try {
                    notificationTitle = split[0];
                    notificationMsg = split[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            float currentAppVersionName = Float.parseFloat(versionName);

            Log.debug("VER", "playStoreVersionCode = " + playStoreVersionCode);
            Log.debug("VER", "currentAppVersionName = " + currentAppVersionName);

            // The version is stored under pref_key_latest_version before the comparison, so it is
            // saved even when no notification is posted.
            EPreferences.getInstance(context).putString("pref_key_latest_version", latestVersion);

            if (playStoreVersionCode > currentAppVersionName) {
                showUpdateNotification(context, 2131231454, notificationTitle, notificationMsg);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a high-priority, silent, auto-cancelling notification whose tap opens the app's store
     * page; the fixed id 1003 means a newer update notice replaces an older one.
     */
    public static void showUpdateNotification(Context context, int NOTIFICATION_ICON, String title, String content) {

        NotificationCompat.Builder notificationBuilder;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "com.photo.slideshow.birthdaywishes.appupdate_id";

            // On Android O and later a channel is required; an existing channel with this id is
            // reused, so later changes to these settings do not apply to it.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (mChannel == null) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "com.photo.slideshow.birthdaywishes.appupdate", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0});
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // The builder is bound to the same channel id used for the lookup, so the notification
            // inherits that channel's high importance.
            notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE is required when targeting Android 12 or later, and
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that has the same request
            // code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230910);

            notificationBuilder.setContentTitle(title).setContentText(content).setSmallIcon(NOTIFICATION_ICON).setColor(-1).setAutoCancel(true)
                    .setContentIntent(pendingIntent).setSound(null).setLargeIcon(tempBitmap).setVibrate(new long[]{0});
        } else {

            // Below O the channel id is ignored, so importance comes from setPriority at the end
            // of this chain instead.
            notificationBuilder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");

            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230910);

            notificationBuilder.setContentTitle(title).setContentText(content).setSmallIcon(NOTIFICATION_ICON).setColor(-1).setAutoCancel(true)
                    .setContentIntent(pendingIntent).setSound(null).setLargeIcon(tempBitmap).setVibrate(new long[]{0}).setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        mNotificationManager.notify(1003, notificationBuilder.build());
    }


    /**
     * Follows the same flow as MyFirebaseInstanceIDService.onNewToken: it stores the token in
     * ah_firebase under regId, calls the log-only sendRegistrationToServer, then broadcasts
     * registrationComplete.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.debug("HHH", "refreshedToken received");
        // Saving reg id to shared prefs
        saveRegistrationId(s);
        sendRegistrationToServer(s);

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    public final void saveRegistrationId(String refreshedToken) {
        // Write this token to shared preferences.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", refreshedToken);
        editor.commit();
    }

    /**
     * Download listener that only logs when a download finishes or fails; it never reads the error
     * details.
     */
    static class DownloadLogListener implements OnDownloadListener {
        @Override
        public void onDownloadComplete() {
            Log.info("OnProgressListener", "Complete");
        }

        @Override
        public void onError(com.downloader.Error error) {
            Log.info("OnProgressListener", "Error");
        }
    }

    /**
     * Progress listener that logs each progress update using the currentBytes field of the Progress object.
     */
    static class ProgressLogListener implements OnProgressListener {
        @Override
        public void onProgress(Progress progress) {
            Log.info("OnProgressListener", " progress : " + progress.currentBytes);
        }
    }

    /**
     * Cancel listener whose callback does nothing, so cancellations go unhandled.
     */
    static class NoOpCancelListener implements OnCancelListener {
        @Override
        public void onCancel() {
        }
    }

    /**
     * Pause listener with an empty callback, so pausing triggers no action.
     */
    static class NoOpPauseListener implements OnPauseListener {
        @Override
        public void onPause() {
        }
    }

    /**
     * Start-or-resume listener whose callback is empty, so starting or resuming a download does
     * nothing.
     */
    static class NoOpStartOrResumeListener implements OnStartOrResumeListener {
        @Override
        public void onStartOrResume() {
        }
    }

}
