/*
 * Builds a non-cancelable, untitled loading dialog over a transparent window from a fixed layout;
 * it has no progress or message setters, so callers only show and dismiss it.
 */
package app.download.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.r15.provideomaker.R;

import java.util.Objects;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_view_instagram_progress);
        TextView messageView = findViewById(R.id.tvMessage);
        setCancelable(false);
    }
}
