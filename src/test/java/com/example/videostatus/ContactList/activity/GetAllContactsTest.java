/*
 * Checks that GetAllContacts falls back to an empty list and no Done button when contacts cannot
 * be read. Two cases are covered: a contacts query that returns null, and a provider whose queries
 * throw SecurityException. Each test starts from a fresh app data directory and launches the
 * activity with a song path in "SetVideoURI". It then polls the main looper, because loading
 * finishes off the main thread.
 */
package com.example.videostatus.ContactList.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SetAsRingtoneActivity opens this list with the song's path in "SetVideoURI". Here no contacts
 * provider answers, so the contacts query returns null, as where contacts can't be read.
 */
@RunWith(RobolectricTestRunner.class)
public class GetAllContactsTest {

    @Test
    public void unreadableContactsShowTheMessageAndAnEmptyList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        Intent intent = new Intent(context, GetAllContacts.class).putExtra("SetVideoURI", "/sdcard/song.mp3");
        GetAllContacts activity = Robolectric.buildActivity(GetAllContacts.class, intent).setup().get();
        // Waits up to 200 times 20 ms for contactList to be assigned, idling so that posted
        // results run.
        for (int i = 0; i < 200 && activity.contactList == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after contactList was set, such as the toast and the
        // visibility changes asserted below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.not_read_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.contactList.size());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        // With no contacts there is nothing to confirm, so the Done button is gone and the empty
        // layout is shown.
        assertEquals(View.GONE, activity.tvDone.getVisibility());
    }

    /** The contacts provider as it answers once the contacts permission has been taken back. */
    public static class DeniedContactsProvider extends MediaStoreRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query throws whatever the URI, the same way the platform reports a missing
            // READ_CONTACTS permission.
            throw new SecurityException("Permission Denial: requires android.permission.READ_CONTACTS");
        }
    }

    @Test
    public void contactsThatThrowOnLoadingShowAnEmptyList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // the list is restored after the contacts permission was taken back in the settings
        Robolectric.buildContentProvider(DeniedContactsProvider.class).create(ContactsContract.AUTHORITY);
        Intent intent = new Intent(context, GetAllContacts.class).putExtra("SetVideoURI", "/sdcard/song.mp3");
        GetAllContacts activity = Robolectric.buildActivity(GetAllContacts.class, intent).setup().get();
        // This test waits on the progress overlay leaving VISIBLE rather than on contactList.
        for (int i = 0; i < 200 && activity.relProgress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, activity.relProgress.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.tvDone.getVisibility());
    }
}
