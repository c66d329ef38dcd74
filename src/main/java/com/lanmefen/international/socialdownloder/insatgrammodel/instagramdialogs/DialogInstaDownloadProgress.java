/*
 * Shows a non-cancelable, title-less dialog with a transparent window, holding a progress bar and
 * a message. setProgress and setMessage return the dialog so updates can be chained, as in
 * dialog.setProgress(40).setMessage(text).
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmefen.international.R;

import java.util.Objects;

public class DialogInstaDownloadProgress extends Dialog {

    public TextView messageView;
    public ProgressBar progressBar;

    public DialogInstaDownloadProgress(Context context) {
        super(context);
         // The no-title feature has to be requested before setContentView, or the window throws.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         Window window = getWindow();
         Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(2131558621);
        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(R.id.message);
        // Back presses and outside touches cannot close it; the owner has to call dismiss.
        setCancelable(false);
    }

    public DialogInstaDownloadProgress setProgress(int progress) {
        progressBar.setProgress(progress);
        return this;
    }

    public DialogInstaDownloadProgress setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
