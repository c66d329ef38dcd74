/*
 * Confirms deletion of a saved video from a dialog. It deletes the file, resets that row to its
 * unsaved look and asks the media scanner to rescan the path. It reads the adapter, row position
 * and holder from the DownloadClickListener that created it.
 */
package app.videos.adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.r15.provideomaker.R;

import java.io.File;

public class DeleteDialogListener implements DialogInterface.OnClickListener {

    public final DownloadClickListener listener;
    public final File file;

    public DeleteDialogListener(DownloadClickListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {

            if (file.exists()) {
                boolean handled = file.delete();
                // A failed delete returns with no message and leaves the row marked saved.
                if (!handled) {
                    return;
                }

                Toast.makeText(VideoAdapter.getContext(listener.adapter), R.string.delete_success, Toast.LENGTH_SHORT).show();
                ((WTSImageModel) VideoAdapter.getItems(listener.adapter).get(listener.position)).setSaved(false);
                listener.holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
                listener.holder.downloadButton.setTag(R.drawable.whtsapp_download);
                listener.adapter.notifyItemChanged(listener.position);

                MediaScannerConnection.scanFile(VideoAdapter.getContext(listener.adapter),
                        new String[]{file.getAbsolutePath()},
                        null,
                        new MediaScanListener(this));


            }
        } catch (Exception e) {
            // Every exception, including one from the scan request, is only printed.
            e.printStackTrace();
        }
    }
}
