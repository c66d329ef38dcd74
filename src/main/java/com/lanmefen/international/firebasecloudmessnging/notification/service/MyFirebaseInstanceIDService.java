/*
 * Receives new FCM registration tokens, stores each one in the private ah_firebase preferences
 * under regId, and announces it with a local registrationComplete broadcast that carries the
 * token.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanmefen.international.support.Log;


public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    // Intentionally does nothing with the token.
    public final void onTokenReady(String refreshedToken) {
    }

    /**
     * Mode 0 is MODE_PRIVATE; commit writes synchronously on the calling thread, and its success
     * result is ignored.
     */
    public final void saveRegistrationId(String refreshedToken) {
        // Write this token to shared preferences.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", refreshedToken);
        editor.commit();
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.debug("HHH", "refreshedToken received");
        // Saving reg id to shared prefs
        saveRegistrationId(token);
        // The token is saved before the broadcast, so receivers can already read regId from
        // preferences.
        onTokenReady(token);

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // Local broadcasts reach only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
