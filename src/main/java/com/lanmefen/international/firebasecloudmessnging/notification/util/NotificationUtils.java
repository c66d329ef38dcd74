/*
 * Builds and posts the app's notifications, and reports whether the app is in the foreground.
 * showNotificationMessageWithImage is the entry point. It drops empty messages and wraps the
 * caller's intent in a PendingIntent. It then shows a big-picture notification when imageUrl
 * passes the URL checks and downloads to a bitmap, and a plain text one otherwise. Both posting
 * methods create the shared channel on first use on Android O and later, then post under one fixed
 * id, so each new notification replaces the last. The only instance state is the Context kept from
 * construction; the static helpers take their own Context.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

public class NotificationUtils {

    public static String logTag = "NotificationUtils";

    /**
     * Used for every system service, resource and PendingIntent lookup in the instance methods, so
     * it must be non-null before any of them run.
     */
    public Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Cancels every notification this app has posted, not only the one posted under the fixed id
     * used below.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Starts at true and turns false only if some running process with foreground importance lists
     * this app's package, so an empty process list counts as background.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // A process can host several packages, so each package name in it is compared with
                // this app's own.
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

    /**
     * Expanded, the notification shows image under title with an HTML-stripped summary; collapsed,
     * it shows title and message exactly as passed.
     */
    public void showBigPictureNotification(Bitmap image, NotificationCompat.Builder builder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml parses markup such as <b>Hi</b> into styled text, and toString keeps only
        // the plain characters, here Hi.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(image);

        final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;

        // Channels exist only from Android O (API 26). Below that, NotificationCompat ignores the
        // channel id and importance comes from the priority, which is why the else branch adds
        // setPriority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "my_package_channel_1"; // The id of the channel.
            // The user-visible name of the channel.
            CharSequence name = "my_package_channel";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is created once and reused on later calls. Android keeps a channel's
            // settings after creation, so editing them here won't change devices where the channel
            // already exists.
            if (mNM.getNotificationChannel(channel_id) == null) {
                NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);

                // The user-visible description of the channel.
                mChannel.setDescription("my_package_first_channel");
                mChannel.enableVibration(true);
                // A pattern whose only entry is a 0 ms delay contains no on-period, so nothing
                // actually buzzes.
                mChannel.setVibrationPattern(new long[]{0L});
                mNM.createNotificationChannel(mChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, channel_id);
            Intent notificationIntent = new Intent(context, MainUnityPlayerActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Pending intent to handle launch of Activity in intent above
            PendingIntent pendingNotificationIntent = resultPendingIntent != null ? resultPendingIntent : PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            // Sound is null and the vibration pattern holds only the single 0 entry, so the
            // notification itself stays silent. setWhen stamps the current time, and autoCancel
            // removes it once tapped.
            notificationBuilder
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(2131230910)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingNotificationIntent)
                    .setStyle(bigPictureStyle)
                    .setSound(null)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                    .setVibrate(new long[]{0L});
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");

            Intent notificationIntent = new Intent(context, MainUnityPlayerActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Pending intent to handle launch of Activity in intent above
            PendingIntent pendingNotificationIntent = resultPendingIntent != null ? resultPendingIntent : PendingIntent
                    .getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            notificationBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(2131230910)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setStyle(bigPictureStyle)
                    .setContentIntent(
                            pendingNotificationIntent)
                    .setSound(null)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), icon))
                    .setVibrate(new long[]{0L})
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // Posting under a fixed id replaces whatever this class posted before rather than adding
        // another notification.
        mNM.notify(1002, notificationBuilder.build());

    }

    /**
     * Follows the same steps as showBigPictureNotification but without the picture style, so both
     * the collapsed and expanded views show just title and message.
     */
    public void showSimpleNotification(NotificationCompat.Builder builder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "my_package_channel_1"; // The id of the channel.
            // The user-visible name of the channel.
            CharSequence name = "my_package_channel";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Both posting methods use the same channel id, so whichever runs first creates the
            // channel and the other reuses it.
            if (mNM.getNotificationChannel(channel_id) == null) {
                NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
                // The user-visible description of the channel.
                mChannel.setDescription("my_package_first_channel");
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0L});
                mNM.createNotificationChannel(mChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(context, channel_id);

            Intent notificationIntent = new Intent(context, MainUnityPlayerActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Pending intent to handle launch of Activity in intent above
            PendingIntent pendingNotificationIntent = resultPendingIntent != null ? resultPendingIntent : PendingIntent
                    .getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(2131230910)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(
                            pendingNotificationIntent)
                    .setSound(null)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), icon))
                    .setVibrate(new long[]{0L});
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");

            Intent notificationIntent = new Intent(context, MainUnityPlayerActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Pending intent to handle launch of Activity in intent above
            PendingIntent pendingNotificationIntent = resultPendingIntent != null ? resultPendingIntent : PendingIntent
                    .getActivity(context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(2131230910)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)

                    .setContentIntent(
                            pendingNotificationIntent)
                    .setSound(null)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), icon))
                    .setVibrate(new long[]{0L})
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Shares its id with the big-picture path, so a text notification replaces a picture one
        // and the other way round.
        mNM.notify(1002, notificationBuilder.build());
    }

    /**
     * Downloads strURL synchronously and decodes the body into a Bitmap. Returns null when the
     * bytes are not a decodable image, or when an IOException occurs, such as a malformed URL, no
     * connection or an HTTP error status. The finally block disconnects whenever a connection was
     * opened.
     */
    public Bitmap getBitmapFromUrl(String strURL) {
        com.lanmefen.international.support.Log.info("NNN", "getBitmapFromURL() called");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream myInputStream = connection.getInputStream();
            // decodeStream returns null rather than throwing on undecodable data, so the null
            // check below is the only sign of that case.
            Bitmap myBitmap = BitmapFactory.decodeStream(myInputStream);
            myInputStream.close();
            com.lanmefen.international.support.Log.info("NNN", "OK Bmp Created...");
            if (myBitmap == null) {
                com.lanmefen.international.support.Log.info("NNN", "myBitmap == null");
            } else {
                com.lanmefen.international.support.Log.info("NNN", "myBitmap != null");
            }
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            com.lanmefen.international.support.Log.info("NNN", "Err Gen Bitmap:" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            // Any exception while resolving or playing is caught and printed, so a sound failure
            // never stops the caller.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing notification with text only
     */
    public void showNotificationMessage(String title, String message, Intent intent) {
        // A null imageUrl sends this through the text-only branch, which also plays the custom
        // sound.
        showNotificationMessageWithImage(title, message, intent, null);
    }

    /**
     * Showing notification with text and image
     */
    public void showNotificationMessageWithImage(String title, String message, Intent intent, String imageUrl) {
        // Returns early with nothing posted when message is null or empty; title is not checked.
        com.lanmefen.international.support.Log.info(logTag, "showNotificationMessage Call : " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The flags are set on the caller's own Intent object, so the caller sees them changed
        // after the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call for the same target shares one
        // PendingIntent, and its extras are overwritten with the latest ones.
        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        // Same resource URI that playNotificationSound builds.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/notification");
        com.lanmefen.international.support.Log.info(logTag, "showNotificationMessage Title : " + title);
        com.lanmefen.international.support.Log.info("NNN", "imageUrl = >>" + imageUrl + "<<");

        // There are three outcomes. An image URL that downloads and decodes gives the big-picture
        // notification. A URL that fails to decode, or a non-empty string that fails the checks,
        // gives the text notification. A null or empty imageUrl gives the text notification plus
        // playNotificationSound.
        if (!TextUtils.isEmpty(imageUrl)) {

            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                com.lanmefen.international.support.Log.info("NNN", "In IF Step 2");
                // The download runs inline, so this method blocks until the image arrives or the
                // request fails.
                Bitmap bitmap = getBitmapFromUrl(imageUrl);
                if (bitmap != null) {
                    com.lanmefen.international.support.Log.info("NNN", "bitmap != null");
                    showBigPictureNotification(bitmap, nb, 2131230910, title, message, resultPendingIntent, alarmSound);
                } else {
                    com.lanmefen.international.support.Log.info("NNN", "bitmap == null");
                    showSimpleNotification(nb, 2131230910, title, message, resultPendingIntent, alarmSound);
                }
            } else {
                com.lanmefen.international.support.Log.info("NNN", "In ELSE Step 2");
                showSimpleNotification(nb, 2131230910, title, message, resultPendingIntent, alarmSound);
            }
        } else {
            com.lanmefen.international.support.Log.info("NNN", "In ELSE Step 1");
            showSimpleNotification(nb, 2131230910, title, message, resultPendingIntent, alarmSound);
            playNotificationSound();
        }
    }

}
