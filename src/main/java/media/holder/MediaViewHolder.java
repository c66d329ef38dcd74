/*
 * Holds the views of one media row with thumbnail, download, share and selection controls, looked
 * up by id once when the holder is created so binding code can reuse them.
 */
package media.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.socialdownloder.wtsappmodel.view.WaRoundedImageView;
import com.r15.provideomaker.R;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    public ImageView checkIcon;
    public ImageView downloadButton;
    public LinearLayout actionLayout;
    public WaRoundedImageView overlayImage;
    public LinearLayout selectionLayout;
    public ImageView shareButton;
    public WaRoundedImageView thumbImage;

    /**
     * Unlike DeleteViewHolder it keeps no play or delete button field; each lookup returns null
     * when the layout lacks that id.
     */
    public MediaViewHolder(View itemView) {
        super(itemView);
        this.thumbImage = itemView.findViewById(R.id.roundedImgThumb);
        WaRoundedImageView imgSelector = itemView.findViewById(R.id.roundedImgSelector);
        ImageView playButton = itemView.findViewById(R.id.imgPlay);
        this.overlayImage = itemView.findViewById(R.id.roundedImgOverlay);
        this.downloadButton = itemView.findViewById(R.id.imgDownload);
        this.shareButton = itemView.findViewById(R.id.imgShare);
        this.actionLayout = itemView.findViewById(R.id.liner_action);
        this.selectionLayout = itemView.findViewById(R.id.liner_selection);
        this.checkIcon = itemView.findViewById(R.id.imgcheck);
    }
}
