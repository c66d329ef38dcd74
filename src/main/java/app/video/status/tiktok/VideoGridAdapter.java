/*
 * The TikTok saver's saved videos as a two-column grid: the list adapter's rows with the square
 * grid cell; its header switches back to the list.
 */
package app.video.status.tiktok;

import android.content.Context;

import com.r15.provideomaker.R;

import java.util.ArrayList;

public class VideoGridAdapter extends VideoListAdapter {

    public VideoGridAdapter(ArrayList<DownloadedFile> files, Context context) {
        super(files, context);
        itemLayout = R.layout.item_tiktok_video_grid;
    }
}
