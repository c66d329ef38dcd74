/*
 * Handles the choice made in a three-item options dialog for one video of a VideoAdapter,
 * identified by the position field. Item 0 asks for confirmation and then deletes the file,
 * removes the entry and refreshes the list. Item 1 sends the file through a share chooser, and
 * item 2 opens the adapter's details dialog. Both fields must be set before the dialog fires, and
 * every click raises the application-wide click counter.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanmefen.international.application.MyApplication;

import java.io.File;

class ItemOptionsListener implements DialogInterface.OnClickListener {
    /**
     * Index into adapter.videos set when the dialog is built; it must still point at the intended
     * entry when a button is pressed.
     */
    public int position;
    public VideoAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int n) {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (n == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage("Are you sure delete Song ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                            // The File object is kept after deletion so the scan broadcast below
                            // can name the now-missing path and the media store can drop it.
                            File file = new File(adapter.videos.get(position).getPath());
                            if (!file.delete() && file.exists()) {
                                Toast.makeText(adapter.context, "Could not delete file", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                                return;
                            }
                            adapter.videos.remove(position);
                            adapter.notifyDataSetChanged();
                            adapter.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                            dialog.cancel();
                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else if (n == 1) {
            Toast.makeText(adapter.context, "You selected: Share", Toast.LENGTH_LONG).show();
            Uri parse = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".provider", new File(adapter.videos.get(position).getPath()));
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.STREAM", parse);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            adapter.context.startActivity(Intent.createChooser(intent, "Share Sound File"));
        } else if (n == 2) {
            // Size is passed as a string; showDetailsDialog parses it as a long.
            adapter.showDetailsDialog(adapter.videos.get(position).getPath(), adapter.videos.get(position).getTitle(), adapter.videos.get(position).getSize(), adapter.videos.get(position).getResolution());
        }
    }

}
