/*
 * Shows a non-cancelable, title-less dialog with a transparent window containing only a message,
 * reached through the public messageView field. It has no progress bar and no chaining setters.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.lanmefen.international.R;

import java.util.Objects;

public class DialogInstaProgress extends Dialog {

    public TextView messageView;

    public DialogInstaProgress(Context context) {
        super(context);
        // This comes first because window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_insta_progress);
        messageView = findViewById(R.id.message);
        setCancelable(false);
    }
}
