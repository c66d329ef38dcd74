/*
 * Told when a contact row is tapped, with the row view and the contact's number.
 */
package app.video.status.contacts.listener;

import android.view.View;

public interface ContactCheckListener {
    void onContactClick(View view, String number);
}
