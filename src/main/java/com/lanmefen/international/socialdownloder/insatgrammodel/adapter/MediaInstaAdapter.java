/*
 * Feeds a ViewPager with one page per media item. Each page inflates a row layout and shows a
 * video badge only for videos. It then checks that the media behind the item's stored URI still
 * exists, and either loads it with Glide or reveals a placeholder. Tapping the image finds the
 * post whose id matches the item's post id and opens InstaPreviewActivity. The intent carries the
 * whole post list as JSON, the matched post index and the page index. The constructor's context is
 * used only to get the inflater; existence checks, loading and activity starts go through
 * MyApplication.getCurrentActivity().
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.InstaPreviewActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.support.CreationUtils;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MediaInstaAdapter extends PagerAdapter {
    public ArrayList<ModelMedia> medias;
    public LayoutInflater inflater;
    /**
     * Rebound on every instantiateItem call, so these hold the views of the most recently created
     * page, which is not necessarily the page on screen.
     */
    public ImageView video_icon;
    public ImageView img;
    public LinearLayout placeholder;
    public ArrayList<ModelPosts> posts;
    /**
     * Boxed flag written by the existence check below and unboxed by the if that follows it, so
     * every path must assign it before that test.
     */
    public Boolean exists;

    public MediaInstaAdapter(Context context, ArrayList<ModelMedia> images, ArrayList<ModelPosts> posts) {
        this.medias = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.posts = posts;
    }

    @Override
    public int getCount() {
        // Page count follows medias only; posts is consulted just on click, so its size does not
        // affect paging.
        return medias.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // instantiateItem returns the inflated row itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        View row = inflater.inflate(R.layout.insta_image_row, container, false);
        img = row.findViewById(R.id.image);
        video_icon = row.findViewById(R.id.video_icon);
        placeholder = row.findViewById(R.id.placeholder);
        String s_path = "";
        // Both branches read the same file path; the video flag only toggles the play badge.
        if (medias.get(position).isVideo()) {
            s_path = medias.get(position).getFilePath();
            video_icon.setVisibility(View.VISIBLE);
        } else {
            s_path = medias.get(position).getFilePath();
            video_icon.setVisibility(View.GONE);
        }
        try {
            // From Android Q the stored path is treated as a content URI and checked through
            // DocumentFile. Older versions resolve the URI to a filesystem path with CreationUtils
            // and test that file instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                exists = documentFile.exists();
            } else {

                if (medias.get(position).isVideo()) {
                    String videoPath = CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                    File file = new File(videoPath);
                    exists = file.exists();
                } else {
                    String imagePath = CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                    File file = new File(imagePath);
                    exists = file.exists();
                }
            }
            if (exists) {
                Activity activity = MyApplication.getCurrentActivity();
                Objects.requireNonNull(activity);
                // With disk and memory caching both disabled, each bind decodes the media from the
                // URI again.
                Glide.with(activity)
                        .load(Uri.parse(s_path)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
                placeholder.setVisibility(View.GONE);
            } else {
                placeholder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            placeholder.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        // Effectively final copy so the anonymous click listener can capture the path.
        String finalS_path = s_path;

        img.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // Linear scan over posts: a preview is started for every post whose id equals this
                // item's post id, and nothing happens when none matches. Example: for page 2
                // belonging to the post at index 4, the intent carries pos=4 and imgpos=2.
                for (int value = 0; value < posts.size(); value++) {
                    if (posts.get(value).getId().equals(medias.get(position).getPostId())) {
                        Intent intent = new Intent(MyApplication.getCurrentActivity(), InstaPreviewActivity.class);
                        Gson gson = new Gson();
                        String json = gson.toJson(posts);
                        Log.d("Apos", ">>>" + value);
                        intent.putExtra("s_path", finalS_path);
                        intent.putExtra("pos", value);
                        intent.putExtra("imgpos", position);
                        intent.putExtra("array", json);
                        MyApplication.getCurrentActivity().startActivity(intent);
                    }
                }
            }
        });
        // The row has to be attached to the container here, because the pager only keeps the
        // returned key.
        container.addView(row);
        return row;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }
}
