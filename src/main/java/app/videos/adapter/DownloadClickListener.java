/*
 * Handles the save/delete button on a status tile, for either the image adapter or the video
 * adapter. The button's tag picks the action: the delete-icon tag means the item is already saved,
 * so it looks for the copy in a fixed folder under external storage and asks for confirmation
 * before deleting; any other tag copies the source file, marks the model saved and flips the
 * button to the delete icon. Exactly one of imageItemsHolder and adapter is set, and a non-null
 * adapter sends the click to onVideoClick.
 */
package app.videos.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.r15.provideomaker.R;
import media.holder.MediaViewHolder;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.all_my_creation.support.HelperMethods;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {
    /**
     * Set only by the image constructor; ConfirmDeleteListener reads it, together with holder and
     * position, to undo the saved state.
     */
    public final ImageItemsHolder imageItemsHolder;
    public VideoAdapter adapter;
    public final MediaViewHolder holder;
    /**
     * Adapter position captured at bind time; it indexes the item list directly, so it must still
     * match the same item when the click arrives.
     */
    public final int position;

    public DownloadClickListener(ImageItemsHolder imageItemsHolder, MediaViewHolder holder, int position) {
        this.imageItemsHolder = imageItemsHolder;
        this.holder = holder;
        this.position = position;
    }

    // the videos tab (VideoAdapter) uses the same listener; its files are kept in their own folder
    public DownloadClickListener(VideoAdapter adapter, MediaViewHolder holder, int position) {
        this.imageItemsHolder = null;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the video constructor sets adapter, so this check separates the two modes.
        if (this.adapter != null) {
            onVideoClick();
            return;
        }
        // State is read from the tag, not the drawable; onBindViewHolder and the branches below
        // write it.
        if (this.holder.downloadButton.getTag().equals(Integer.valueOf(R.drawable.ic_delete))) {
            // Keeps the part after the last slash, so /a/b/x.jpg yields x.jpg; a path with no
            // slash gives lastIndexOf -1, and the whole path is kept.
            String videofile = ((WTSImageModel) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath().substring(((WTSImageModel) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath().lastIndexOf("/") + 1);
            // The saved copy is looked up under the source's file name inside the fixed folder.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver" + File.separator + videofile);
            if (file.exists()) {
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ImageItemsHolder.getContext(this.imageItemsHolder), R.style.AppAlertDialogWa);
                alertDialog.setTitle(R.string.deletetitle);
                alertDialog.setMessage(ImageItemsHolder.getContext(this.imageItemsHolder).getResources().getString(R.string.deleteMessage));
                // Deletion waits for the positive button; the negative button has no listener and
                // just closes the dialog.
                alertDialog.setPositiveButton(ImageItemsHolder.getContext(this.imageItemsHolder).getString(R.string.delete_btn), new ConfirmDeleteListener(this, file));
                alertDialog.setNegativeButton(ImageItemsHolder.getContext(this.imageItemsHolder).getString(R.string.cancel_btn), null);
                alertDialog.show();
                return;
            }
            // The item is tagged saved but no copy exists; only a toast is shown and the tag stays
            // as it is.
            Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Save path: the source is the model's own path, not the folder copy.
        File sourceFile = new File(((WTSImageModel) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath());
        if (sourceFile.exists()) {
            // The copy is delegated to HelperMethods; the steps below run whenever the source
            // exists.
            new HelperMethods(ImageItemsHolder.getContext(this.imageItemsHolder)).copy(sourceFile);
            new File(Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver");
            Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.downlod_success, Toast.LENGTH_SHORT).show();
            ((WTSImageModel) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).setSaved(true);
            this.holder.downloadButton.setImageResource(R.drawable.ic_delete);
            this.holder.downloadButton.setTag(Integer.valueOf(R.drawable.ic_delete));
            // Rebinds only this row, redrawing its button from the saved flag.
            this.imageItemsHolder.notifyItemChanged(this.position);
            return;
        }
        Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.no_video_available, Toast.LENGTH_SHORT).show();
    }

    /**
     * Video counterpart of onClick with the same flow, reading list and context through
     * VideoAdapter's static accessors and confirming deletion through DeleteDialogListener with
     * the video delete message.
     */
    public void onVideoClick() {
        int code = R.drawable.ic_delete;
        // the delete icon marks a status that has already been saved
        if(holder.downloadButton.getTag().equals(code)) {

            String filename  = ((WTSImageModel) VideoAdapter.getItems(adapter).get(position)).getPath().substring(((WTSImageModel) VideoAdapter.getItems(adapter).get(position)).getPath().lastIndexOf("/") + 1);
            String path = Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver" + File.separator + filename;
            File file = new File(path);
            if (file.exists()) {
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(VideoAdapter.getContext(adapter), R.style.AppAlertDialogWa);

                alertDialog.setTitle(R.string.deletetitle);

                alertDialog.setMessage(VideoAdapter.getContext(adapter).getResources().getString(R.string.deleteMessage_vdo));
                alertDialog.setPositiveButton(VideoAdapter.getContext(adapter).getString(R.string.delete_btn), new DeleteDialogListener(this, file));

                alertDialog.setNegativeButton(VideoAdapter.getContext(adapter).getString(R.string.cancel_btn), null);

                alertDialog.show();
            } else {
                // No copy found: only a toast, and the button keeps its delete state.
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            File file = new File(((WTSImageModel) VideoAdapter.getItems(adapter).get(position)).getPath());
            if (file.exists()) {
                HelperMethods fileCopier = new HelperMethods(VideoAdapter.getContext(adapter));
                // Copies a fresh File built from the same path that the existence check used.
                fileCopier.copy(new File(((WTSImageModel) VideoAdapter.getItems(adapter).get(position)).getPath()));
                String myDir = Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver";
                File directory = new File(myDir);
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.download_success, Toast.LENGTH_SHORT).show();

                ((WTSImageModel) VideoAdapter.getItems(adapter).get(position)).setSaved(true);
                // code is autoboxed into the tag, giving the same Integer value that the image
                // branch stores.
                holder.downloadButton.setImageResource(code);
                holder.downloadButton.setTag(code);
                // Rebinds this row through the video adapter so it reflects the saved flag.
                adapter.notifyItemChanged(position);
            } else {
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
