/*
 * Backs a ViewPager with one page per ModelMedia entry. Each page shows a play icon for videos,
 * loads the media file from disk with Glide when it exists, and otherwise shows a failure layout.
 * Tapping the preview looks in postList for posts whose path equals this media's path and opens
 * InstaPreviewActivity for each match. Glide and the activity launch both use
 * MyApplication.getCurrentActivity rather than the constructor's context.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.gson.Gson;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.InstaPreviewActivity;
import com.r15.provideomaker.R;

import app.download.model.InstaPost;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import app.media.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class InstaMediaPagerAdapter extends PagerAdapter {
    public ArrayList<InstaPost> postList;
    public ArrayList<ModelMedia> mediaList;
    public LayoutInflater inflater;
    /**
     * Reassigned by every instantiateItem call, so once several pages exist these point at the
     * views of the page created last.
     */
    public ImageView previewImage, videoIcon;
    public LinearLayout failedLayout;


    public InstaMediaPagerAdapter(Context context, ArrayList<ModelMedia> mediaList, ArrayList<InstaPost> postList) {

        this.mediaList = mediaList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.postList = postList;

    }

    @Override
    public int getCount() {
        return mediaList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, because instantiateItem returns itemView itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the itemView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached on inflate because the view is added to the container explicitly before
        // returning.
        View itemView = inflater.inflate(R.layout.adapter_insta_media, container, false);

        previewImage = itemView.findViewById(R.id.ivPreviewMedia);
        videoIcon = itemView.findViewById(R.id.ivVideo);
        failedLayout = itemView.findViewById(R.id.lltMediaFailed);
        final String clickPath;
        File file;

        // Both branches read the same path; only the play icon's visibility differs.
        if (mediaList.get(position).isVideo()) {
            clickPath = mediaList.get(position).getFilePath();
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            clickPath = mediaList.get(position).getFilePath();

            videoIcon.setVisibility(View.GONE);
        }
        file = new File(clickPath);
        if (file.exists()) {
            // load the local file into the preview image
            Activity activity = MyApplication.getCurrentActivity();
            // Throws NullPointerException when no current activity is set, before Glide is asked
            // to load.
            Objects.requireNonNull(activity);
            ((RequestBuilder) ((RequestBuilder) Glide.with(activity)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .skipMemoryCache(true))
                    .into(previewImage);
            failedLayout.setVisibility(View.GONE);
        } else {
            failedLayout.setVisibility(View.VISIBLE);
        }
        previewImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // There is no break, so every post whose path matches starts its own activity.
                for (int i = 0; i < postList.size(); i++) {
                    if (postList.get(i).getPath().equals(mediaList.get(position).getPath())) {
                        Intent intent = new Intent(MyApplication.getCurrentActivity(), InstaPreviewActivity.class);
                        Gson gson = new Gson();
                        // The whole list goes as JSON. For example, if post 2 matches the media on
                        // page 5, the extras carry pos=2 and imgpos=5.
                        String array = gson.toJson(postList);
                        AppLog.logError("Apos", ">>>" + i);
                        intent.putExtra("s_path", clickPath);
                        intent.putExtra("pos", i);
                        intent.putExtra("imgpos", position);
                        intent.putExtra("array", array);

                        MyApplication.getCurrentActivity().startActivity(intent);
                    }
                }


            }
        });


        // The pager uses this same view as the page key in isViewFromObject and destroyItem.
        container.addView(itemView);
        return itemView;
    }
}
