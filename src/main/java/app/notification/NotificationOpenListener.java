/*
 * Handles a tap on a OneSignal notification using its additional data. If the data has a
 * playStoreVersionCode key, it opens this app's Play Store page. Otherwise it copies nine theme
 * fields into a new JSON object and opens MainUnityPlayerActivity with that JSON as the
 * isFromNotification extra, falling back to opening the activity without the extra when any field
 * is missing.
 */
package app.notification;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenListener implements OneSignal.OSNotificationOpenedHandler {
    public Context context;

    public NotificationOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult notificationOpenedResult) {
        Log.d("OneSignalExample", "Notification Open");

        JSONObject notificationData = notificationOpenedResult.getNotification().getAdditionalData();
        // Missing data is treated as an empty object, which has no keys and so ends in the plain
        // launch below.
        if (notificationData == null) {
            notificationData = new JSONObject();
        }
        if (notificationData.has("playStoreVersionCode")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // clears any existing task that the store activity would join.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                // Without an app that handles market: links the exception is swallowed and nothing
                // opens.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }


        } else {
            try {
                JSONObject mNotificationThemeInfo = new JSONObject();

                // getString throws JSONException for any absent key, so all nine fields must be
                // present for the extra to be sent.
                mNotificationThemeInfo.put("App_Version", notificationData.getString("App_Version"));
                mNotificationThemeInfo.put("Theme_Name", notificationData.getString("Theme_Name"));
                mNotificationThemeInfo.put("Theme_Info", notificationData.getString("Theme_Info"));
                mNotificationThemeInfo.put("GameobjectName", notificationData.getString("GameobjectName"));
                mNotificationThemeInfo.put("Theme_Counter", notificationData.getString("Theme_Counter"));
                mNotificationThemeInfo.put("Theme_Bundle", notificationData.getString("Theme_Bundle"));
                mNotificationThemeInfo.put("Thumnail_Small", notificationData.getString("Thumnail_Small"));
                mNotificationThemeInfo.put("Thumnail_Big", notificationData.getString("Thumnail_Big"));
                mNotificationThemeInfo.put("Sound_File", notificationData.getString("Sound_File"));
                Log.e("firebase", "mNotificationThemeInfo : " + mNotificationThemeInfo.toString());

                Intent intent = new Intent(context, MainUnityPlayerActivity.class);
                intent.putExtra("isFromNotification", mNotificationThemeInfo.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                // Fallback launch with the same flags but no isFromNotification extra.
                Intent intent = new Intent(context, MainUnityPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }

        }

    }
}
