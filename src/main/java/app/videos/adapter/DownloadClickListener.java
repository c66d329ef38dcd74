package app.videos.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.r15.provideomaker.R;
import media.holder.MediaViewHolder;
import com.video.app.social.videos.model.LocalStatus;
import com.video.app.social.videos.storage.FileCopier;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {
    public final ImageItemsHolder imageItemsHolder;
    public final MediaViewHolder holder;
    public final int position;

    public DownloadClickListener(ImageItemsHolder imageItemsHolder2, MediaViewHolder holder2, int position2) {
        this.imageItemsHolder = imageItemsHolder2;
        this.holder = holder2;
        this.position = position2;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.downloadButton.getTag().equals(Integer.valueOf(R.drawable.ic_delete))) {
            String videofile = ((LocalStatus) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath().substring(((LocalStatus) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath().lastIndexOf("/") + 1);
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Sample Clips/Sample Keeper" + File.separator + videofile);
            if (file.exists()) {
                b.b.k.b_2.a_2 alertDialog = new b.b.k.b_2.a_2(ImageItemsHolder.getContext(this.imageItemsHolder), R.style.AppAlertDialogWa);
                alertDialog.n(R.string.deletetitle);
                alertDialog.g(ImageItemsHolder.getContext(this.imageItemsHolder).getResources().getString(R.string.deleteMessage_vdo));
                alertDialog.l(ImageItemsHolder.getContext(this.imageItemsHolder).getString(R.string.delete_btn), new ConfirmDeleteListener(this, file));
                alertDialog.i(ImageItemsHolder.getContext(this.imageItemsHolder).getString(R.string.cancel_btn), null);
                alertDialog.q();
                return;
            }
            Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            return;
        }
        File sourceFile = new File(((LocalStatus) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).getPath());
        if (sourceFile.exists()) {
            new FileCopier(ImageItemsHolder.getContext(this.imageItemsHolder)).copy(sourceFile);
            new File(Environment.getExternalStorageDirectory().toString() + "/Sample Clips/Sample Keeper");
            Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.downlod_success, Toast.LENGTH_SHORT).show();
            ((LocalStatus) ImageItemsHolder.getItems(this.imageItemsHolder).get(this.position)).setSaved(true);
            this.holder.downloadButton.setImageResource(R.drawable.ic_delete);
            this.holder.downloadButton.setTag(Integer.valueOf(R.drawable.ic_delete));
            this.imageItemsHolder.k(this.position);
            return;
        }
        Toast.makeText(ImageItemsHolder.getContext(this.imageItemsHolder), R.string.no_video_available, Toast.LENGTH_SHORT).show();
    }
}
