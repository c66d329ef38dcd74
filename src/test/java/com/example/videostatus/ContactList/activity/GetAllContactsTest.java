package com.example.videostatus.ContactList.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
        for (int i = 0; i < 200 && activity.contactList == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.not_read_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.contactList.size());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.tvDone.getVisibility());
    }
}
