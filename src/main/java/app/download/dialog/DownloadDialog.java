/*
 * Dialog subclass whose only constructor passes a null context upward.
 */
package app.download.dialog;

import android.app.Dialog;
import android.content.Context;

public class DownloadDialog extends Dialog {
    protected DownloadDialog() {
        super((Context) null);
    }
}
