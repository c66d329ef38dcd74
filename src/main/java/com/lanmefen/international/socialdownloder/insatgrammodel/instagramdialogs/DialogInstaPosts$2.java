/*
 * Handles deleting the post shown in a DialogInstaPosts. It asks for confirmation in a themed
 * AlertDialog. The listener attached with the yes label removes the post's row from the posts
 * table and deletes every recorded media file and video file. It then toasts, passes the media
 * list to the dialog's deleteListener and closes the dialog. It writes the dialog's database field
 * and reads post and deleteListener, so those two must be set before a click.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.databases.DataBaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;

import java.io.File;

class DialogInstaPosts$2 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.MyDialogTheme);
        builder.q(R.string.confirm_delete_post);
        builder.g(MyApplication.getCurrentActivity().getResources().getString(R.string.confirm_delete_post_message));
        builder.n(MyApplication.getCurrentActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MyApplication.getInstance().clickCount++;
                // A fresh writable database is opened and closed around the single delete, with
                // the id bound as an argument rather than concatenated into the SQL.
                dialog.database = new DataBaseHelper(MyApplication.getContext()).getWritableDatabase();
                dialog.database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{dialog.post.getId()});
                dialog.database.close();
                // For each media item, filePath and videoPath are handled separately. Null or
                // empty paths are skipped, and the result of File.delete is ignored, so a missing
                // file does not stop the loop.
                for (int value = 0; value < dialog.post.getMediaList().size(); value++) {
                    if (!(((ModelMedia) dialog.post.getMediaList().get(value)).getFilePath() == null || ((ModelMedia) dialog.post.getMediaList().get(value)).getFilePath().equals(""))) {
                        new File(((ModelMedia) dialog.post.getMediaList().get(value)).getFilePath()).delete();
                    }
                    if (!(((ModelMedia) dialog.post.getMediaList().get(value)).getVideoPath() == null || ((ModelMedia) dialog.post.getMediaList().get(value)).getVideoPath().equals(""))) {
                        new File(((ModelMedia) dialog.post.getMediaList().get(value)).getVideoPath()).delete();
                    }
                }
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.file_deleted), 0).show();
                // deleteListener is not null-checked here, and it runs only after the row and
                // files are gone.
                dialog.deleteListener.onPostsDeleted(dialog.post.getMediaList());
                dialog.dismiss();
            }
        });
        builder.j(MyApplication.getCurrentActivity().getString(R.string.no), null);
        builder.u();
    }
}
