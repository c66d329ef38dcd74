/*
 * Reports the text of the dialog's input field through OnActionListener. The confirm listener
 * passes the current text to onConfirm, the cancel listener calls onCancel, and both then dismiss
 * the dialog. Both listeners reach the dialog through their public dialog field, so that field and
 * input must be set before a click.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanmefen.international.application.MyApplication;

public class DialogInstaEdit extends Dialog {
    public OnActionListener listener;
    public EditText input;

    protected DialogInstaEdit(Context context) {
        super(context);
    }

    public interface OnActionListener {
        void onConfirm(String text);

        void onCancel();
    }

    static class ConfirmClickListener implements View.OnClickListener {
        public DialogInstaEdit dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            // A null listener is allowed; the dialog still closes.
            if (this.dialog.listener != null) {
                this.dialog.listener.onConfirm(this.dialog.input.getText().toString());
            }
            this.dialog.dismiss();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        public DialogInstaEdit dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            if (this.dialog.listener != null) {
                this.dialog.listener.onCancel();
            }
            this.dialog.dismiss();
        }
    }
}
