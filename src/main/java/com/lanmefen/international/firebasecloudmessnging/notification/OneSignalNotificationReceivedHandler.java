/*
 * Decides for each received OneSignal push whether it is displayed: completing the event with null
 * drops it, and completing with the notification shows it. A missing preference defaults to "1",
 * so pushes are dropped only when the stored value is "0". A push carrying playStoreVersionCode is
 * shown only when that code is greater than the installed versionName, with both parsed as floats.
 */
package com.lanmefen.international.firebasecloudmessnging.notification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.media.SlideshowPrefs;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationEvent) {
        Log.e("OneSignalExample", "remoteNotificationReceived call : ");
        JSONObject data = notificationEvent.getNotification().getAdditionalData();
        if (SlideshowPrefs.open(context).getString("pref_is_notification_active", "1").equalsIgnoreCase("0")) {
            Log.d("OneSignal", "Notification off");
            notificationEvent.complete(null);
        } else {
            Log.d("OneSignal", "Notification on");
            if (data != null && data.has("playStoreVersionCode")) {
                try {
                    float currentVersionCode = Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    // Example: installed "1.5" with payload "1.6" gives 1.6 > 1.5, so the push is
                    // shown; a payload of "1.5" or "1.4" suppresses it.
                    if (!(Float.parseFloat(data.getString("playStoreVersionCode")) > currentVersionCode)) {
                        // Suppress the notification unless the store has a newer version
                        notificationEvent.complete(null);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            notificationEvent.complete(notificationEvent.getNotification());
        }
    }
}
