package app.videos.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import media.holder.MediaViewHolder;
import app.video.core.social.status.model.LocalStatus;
import app.video.core.social.status.storage.FileCopier;
import com.r15.provideomaker.R;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {

    public final VideoAdapter adapter;
    public final MediaViewHolder holder;
    public final int position;

    public DownloadClickListener(VideoAdapter adapter, MediaViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int code = R.drawable.ic_delete;
        // the delete icon marks a status that has already been saved
        if(holder.downloadButton.getTag().equals(code)) {

            String filename  = ((LocalStatus) VideoAdapter.getItems(adapter).get(position)).getPath().substring(((LocalStatus) VideoAdapter.getItems(adapter).get(position)).getPath().lastIndexOf("/") + 1);
            String path = Environment.getExternalStorageDirectory().toString() + "/Demo Reels/Reel Keeper" + File.separator + filename;
            File file = new File(path);
            if (file.exists()) {
                b.b.k.b_2.a_2 alertDialog = new b.b.k.b_2.a_2(VideoAdapter.getContext(adapter), R.style.AppAlertDialogWa);

                alertDialog.n(R.string.deletetitle);

                alertDialog.g(VideoAdapter.getContext(adapter).getResources().getString(R.string.deleteMessage_vdo));
                alertDialog.l(VideoAdapter.getContext(adapter).getString(R.string.delete_btn), new DeleteDialogListener(this, file));

                alertDialog.i(VideoAdapter.getContext(adapter).getString(R.string.cancel_btn), null);

                alertDialog.q();
            } else {
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            File file = new File(((LocalStatus) VideoAdapter.getItems(adapter).get(position)).getPath());
            if (file.exists()) {
                FileCopier fileCopier = new FileCopier(VideoAdapter.getContext(adapter));
                fileCopier.copy(new File(((LocalStatus) VideoAdapter.getItems(adapter).get(position)).getPath()));
                String myDir = Environment.getExternalStorageDirectory().toString() + "/Demo Reels/Reel Keeper";
                File directory = new File(myDir);
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.download_success, Toast.LENGTH_SHORT).show();

                ((LocalStatus) VideoAdapter.getItems(adapter).get(position)).setDownloaded(true);
                holder.downloadButton.setImageResource(code);
                holder.downloadButton.setTag(code);
                adapter.notifyItemChanged(position);
            } else {
                Toast.makeText(VideoAdapter.getContext(adapter), R.string.no_video_available, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
