/*
 * Handles taps on OneSignal notifications by reading the notification's additional data and
 * opening an activity. A payload carrying playStoreVersionCode opens the app's store page. Any
 * other payload is copied field by field into a new JSON object and passed as a string extra to
 * MainUnityPlayerActivity.
 */
package com.lanmefen.international.firebasecloudmessnging.notification;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationOpenHandler implements OneSignal.OSNotificationOpenedHandler {

    public Context context;

    public OneSignalNotificationOpenHandler(Context applicationContext) {
        context = applicationContext;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Log.d("OneSignalExample", "Notification Open");
        JSONObject jsonObject = result.getNotification().getAdditionalData();
        if (jsonObject == null) {
            return;
        }
        // Only the presence of this key matters; its value is never read.
        if (jsonObject.has("playStoreVersionCode")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets a non-activity Context start the activity, and CLEAR_TASK clears any
            // existing task first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                // If no app handles market links, the exception is swallowed and nothing opens.
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
            }
        } else {
            try {
                // All nine keys must be present; getString throws on the first missing one, and
                // the activity is then not started.
                JSONObject data = new JSONObject();
                data.put("App_Version", jsonObject.getString("App_Version"));
                data.put("Theme_Name", jsonObject.getString("Theme_Name"));
                data.put("Theme_Info", jsonObject.getString("Theme_Info"));
                data.put("GameobjectName", jsonObject.getString("GameobjectName"));
                data.put("Theme_Counter", jsonObject.getString("Theme_Counter"));
                data.put("Theme_Bundle", jsonObject.getString("Theme_Bundle"));
                data.put("Thumnail_Small", jsonObject.getString("Thumnail_Small"));
                data.put("Thumnail_Big", jsonObject.getString("Thumnail_Big"));
                data.put("Sound_File", jsonObject.getString("Sound_File"));

                Log.e("firebase", "mNotificationThemeInfo : " + data.toString());
                Intent intent = new Intent(context, MainUnityPlayerActivity.class);
                intent.putExtra("isFromNotification", data.toString());
                // REORDER_TO_FRONT brings an existing MainUnityPlayerActivity forward instead of
                // stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
