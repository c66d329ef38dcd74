/*
 * Holds the views of one list row with thumbnail, play, share, delete and selection controls,
 * looked up by id once when the holder is created so binding code can reuse them without searching
 * the row again.
 */
package media.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.socialdownloder.wtsappmodel.view.WaRoundedImageView;
import com.r15.provideomaker.R;

public class DeleteViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout actionLayout;
    public ImageView checkIcon;
    public ImageView deleteButton;
    public WaRoundedImageView overlayImage;
    public ImageView playButton;
    public LinearLayout selectionLayout;
    public ImageView shareButton;
    public WaRoundedImageView thumbImage;

    /**
     * Each lookup returns null when the row layout has no view with that id.
     */
    public DeleteViewHolder(View itemView) {
        super(itemView);
        this.thumbImage = itemView.findViewById(R.id.roundedImgThumb);
        WaRoundedImageView imgSelector = itemView.findViewById(R.id.roundedImgSelector);
        this.playButton = itemView.findViewById(R.id.imgPlay);
        this.overlayImage = itemView.findViewById(R.id.roundedImgOverlay);
        this.checkIcon = itemView.findViewById(R.id.imgcheck);
        this.selectionLayout = itemView.findViewById(R.id.liner_selection);
        this.shareButton = itemView.findViewById(R.id.imgShare);
        this.deleteButton = itemView.findViewById(R.id.imgDelete);
        this.actionLayout = itemView.findViewById(R.id.liner_action);
    }
}
