/*
 * The letter bubble shown beside the contact list's drag scroll bar (the material scroll bar
 * library's alphabet indicator, which is not served): a TextView that the bar shows while dragging.
 */
package app.video.status.contacts.scrollbar;

import android.content.Context;
import android.widget.TextView;

public class ScrollIndicator extends TextView {

    public ScrollIndicator(Context context) {
        super(context);
    }
}
