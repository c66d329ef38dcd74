/*
 * Untitled, non-cancelable progress dialog over a transparent window that exposes its bar and
 * message view; setMessage and setProgress return the dialog, so calls can be chained, for example
 * setMessage(text).setProgress(40).show().
 */
package app.download.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.r15.provideomaker.R;

import java.util.Objects;

public class ProgressDialog2 extends Dialog {
    public TextView messageView;
    public ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        super(context);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_view_instagram_download_progress);
        // Both views are looked up once here; if the layout lacks an id, the field is null and the
        // matching setter throws.
        progressBar = findViewById(R.id.pgBar);
        messageView = findViewById(R.id.tvMessage);
        setCancelable(false);
    }

    public ProgressDialog2 setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    /**
     * The value is measured against the bar's max from the layout, and ProgressBar clamps values
     * outside 0..max.
     */
    public ProgressDialog2 setProgress(int progress) {
        progressBar.setProgress(progress);
        return this;
    }
}
