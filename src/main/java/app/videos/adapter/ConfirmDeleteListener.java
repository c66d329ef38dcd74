/*
 * Runs when the user confirms deleting a saved image: it deletes the copy, and only if that
 * succeeds marks the list item unsaved, turns its button back to the download icon and rescans the
 * path so the media store drops it.
 */
package app.videos.adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.r15.provideomaker.R;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;

import java.io.File;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DownloadClickListener clickListener;
    public final File file;

    public ConfirmDeleteListener(DownloadClickListener clickListener, File file) {
        this.clickListener = clickListener;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // A missing file does nothing, and a failed delete returns before any UI change, so
            // the item stays marked saved.
            if (this.file.exists()) {
                if (!this.file.delete()) {
                    return;
                }
                Toast.makeText(ImageItemsHolder.getContext(this.clickListener.imageItemsHolder), R.string.delete_success, Toast.LENGTH_SHORT).show();
                ((WTSImageModel) ImageItemsHolder.getItems(this.clickListener.imageItemsHolder).get(this.clickListener.position)).setSaved(false);
                this.clickListener.holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
                // The tag must mirror the icon because DownloadClickListener compares the tag, not
                // the image, to choose between save and delete on the next click.
                this.clickListener.holder.downloadButton.setTag(Integer.valueOf(R.drawable.whtsapp_download));
                this.clickListener.imageItemsHolder.notifyItemChanged(this.clickListener.position);
                MediaScannerConnection.scanFile(ImageItemsHolder.getContext(this.clickListener.imageItemsHolder), new String[]{this.file.getAbsolutePath()}, null, new ScanLogListener(this));
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the dialog closes without any message to
            // the user.
            e.printStackTrace();
        }
    }
}
