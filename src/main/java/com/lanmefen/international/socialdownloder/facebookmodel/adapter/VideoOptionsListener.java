/*
 * Handles a three-item options dialog for one row of a VideoListAdapter. Index 0 asks for
 * confirmation and deletes the video, index 1 shares it, and index 2 opens the adapter's details
 * dialog. The position and adapter fields must be set before the dialog is clicked, because every
 * branch reads the adapter's shared list at that index. Any other index only increments
 * MyApplication's clickCount.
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

class VideoOptionsListener implements DialogInterface.OnClickListener {

    /**
     * Index into adapter.videos; it is not checked again, so it must still be valid when a choice
     * is made.
     */
    public int position;
    public VideoListAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        MyApplication.getInstance().clickCount++;

        if(which == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage("Are you sure delete Song ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface mdialog, int id) {
                            MyApplication.getInstance().clickCount++;
                            // This delete uses no progress dialog, delay or fragment refresh,
                            // unlike the adapter's own delete button; it removes the entry,
                            // refreshes the rows and rescans only the deleted path.
                            File file = new File(adapter.videos.get(position).getPath());
                            if (!file.delete() && file.exists()) {
                                Toast.makeText(adapter.context, "Could not delete file", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            adapter.videos.remove(position);
                            adapter.notifyDataSetChanged();
                            adapter.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            mdialog.cancel();

                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface mdialog, int id) {
                            MyApplication.getInstance().clickCount++;
                            mdialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }
        else if( which == 1){
            // A long toast names the choice before the share chooser opens.
            Toast.makeText(adapter.context, "You selected: Share" , Toast.LENGTH_LONG).show();

            Uri selectedUri = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".provider", new File(adapter.videos.get(position).getPath()));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, selectedUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            adapter.context.startActivity(Intent.createChooser(shareIntent,"Share Sound File"));
        }
        else if (which == 2){
            adapter.showVideoDialog(adapter.videos.get(position).getPath(),adapter.videos.get(position).getTitle(),adapter.videos.get(position).getSize(),adapter.videos.get(position).getDimensions());
        }
    }
}
