/*
 * Shows one saved post full screen as a dialog fragment: media pages with dot indicators, the
 * author's picture, username and a collapsible caption, plus buttons to delete the post, copy the
 * caption, set a wallpaper, share the current file and open the author's profile. onCreateView
 * inflates the layout, looks up each view and then calls bindPost, which fills the views and
 * attaches every click handler, so posts must be assigned before the view is created. Handlers act
 * on the page the pager currently shows, and a deletion reports the removed media through
 * deleteListener before dismissing.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.adapter.AdapterInstaMedia;
import app.instagram.database.PostDatabaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class FullScreenDialogInstaPosts extends DialogFragment{
    public ViewPager viewPager;
    public ModelPosts posts;
    public DotsIndicator dotsIndicator;
    public OnPostDeleteListener deleteListener;
    /**
     * Opened for each confirmed deletion and closed right after the delete statement, so no
     * connection stays open between clicks.
     */
    public SQLiteDatabase db;
    public ImageView instagramButton,copyButton,wallpaperButton,shareButton,deleteButton;
    public TextView usernameView,captionView;
    /**
     * Starts false, so the first caption tap takes the expanding branch.
     */
    public boolean captionExpanded = false;


    /**
     * Every handler reads posts and the pager at click time, so the handlers act on whatever post
     * was bound last and the page showing at that moment.
     */
    public void bindPost(Context context,ModelPosts post) {
        posts=post;
        //Create Adapter to attach media in ViewPager
        viewPager.setAdapter(new AdapterInstaMedia(MyApplication.getAppContext(), posts.getMedia()));
        //Add Dots indicator to viewpager
        dotsIndicator.setViewPager(viewPager);

        //Check if post has multiple media or not
        if (posts.getMedia().size()==1){
            // A single item needs no page dots; two or more items, and also an empty list, leave
            // the indicator visible.
            dotsIndicator.setVisibility(View.GONE);
        }else {
            dotsIndicator.setVisibility(View.VISIBLE);
        }

        //set user profile picture
        Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity()))
                .load(posts.getProfilePicUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(1000)))
                .into(instagramButton);

        // Set username
        usernameView.setText(posts.getUsername());

        // Set caption
        captionView.setText(posts.getCaption());

        // Caption click listener
        captionView.setOnClickListener(new View.OnClickListener() {
            // Collapsing sets three lines with an end ellipsis, expanding removes both limits, and
            // captionExpanded is flipped in each branch to track which one applies.
            @Override
            public void onClick(final View v) {
                // Each handler here, including the confirm buttons of the alerts, bumps the
                // app-wide clickCount before doing its work.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                if (captionExpanded) {
                    // Collapse the caption view
                    captionView.setMaxLines(3);
                    captionView.setEllipsize(TextUtils.TruncateAt.END);
                    captionExpanded = false;
                } else {
                    // Expand the caption view
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    captionView.setEllipsize(null);
                    captionExpanded = true;
                }
            }
        });

        //set Delete button click
        deleteButton.setOnClickListener(view -> {
            // Nothing is removed until the alert's positive button is pressed; the negative button
            // has no listener and only closes the alert.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(),2132017166);
            builder.setTitle(2131951906);
            builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(2131951905));

            builder.setPositiveButton(MyApplication.getCurrentActivity().getString(2131952462), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                    // The row is deleted by the post's id through a bound argument and the
                    // database is closed before any file is touched, so files that cannot be
                    // removed still leave the row gone.
                    db = new PostDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                    String sql = "DELETE FROM posts WHERE id = ?";
                    db.execSQL(sql, new Object[]{posts.getId()});
                    db.close();

                    //Delete all files from storage
                    for (int i = 0; i < posts.getMedia().size(); i++) {
                        // Null or empty paths are skipped; File.delete reports failure by
                        // returning false rather than throwing, so a file already gone does not
                        // stop the loop.
                        if (posts.getMedia().get(i).getFilePath()!=null && !posts.getMedia().get(i).getFilePath().equals("")) {
                            File file = new File(posts.getMedia().get(i).getFilePath());
                            file.delete();
                        }
                        // Thumbnails are removed under the same null-or-empty rule as the main
                        // file.
                        if (posts.getMedia().get(i).getThumbnailPath()!=null && !posts.getMedia().get(i).getThumbnailPath().equals("")) {
                            File file = new File(posts.getMedia().get(i).getThumbnailPath());
                            file.delete();
                        }
                    }
                    Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(2131951968), Toast.LENGTH_SHORT).show();
                    // The listener receives the deleted post's full media list, and only then does
                    // the fragment dismiss itself.
                    deleteListener.onPostsDeleted(posts.getMedia());
                    dismiss();
                }
            });
            builder.setNegativeButton(MyApplication.getCurrentActivity().getString(2131952252), null);
            builder.show();
        });
        //Set copy button click
        copyButton.setOnClickListener(view -> {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            // requireNonNull throws if the clipboard service is unavailable, before any clip is
            // built; the clip has an empty label and carries the caption exactly as stored in the
            // post.
            ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            Objects.requireNonNull(clipboard);
            ClipboardManager finalClipboard = (ClipboardManager) clipboard;
            ClipData clip = ClipData.newPlainText("", posts.getCaption());
            finalClipboard.setPrimaryClip(clip);

            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(2131951844), Toast.LENGTH_SHORT).show();

        });
        // Set wallpaper button click
        wallpaperButton.setOnClickListener(view -> {

            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            // Only an image page can become wallpaper; a video page shows a toast and opens no
            // alert.
            if (!posts.getMedia().get(viewPager.getCurrentItem()).isVideo()){
                AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(),2132017166);
                builder.setTitle(2131952381);
                builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(2131952380));

                builder.setPositiveButton(MyApplication.getCurrentActivity().getString(2131952462), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                        File imgFile = new File(posts.getMedia().get(viewPager.getCurrentItem()).getFilePath());
                        // The bitmap is decoded before the existence check; decodeFile returns
                        // null for a file it cannot read, but the missing-file branch below never
                        // passes that bitmap to setBitmap.
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        WallpaperManager myWallpaperManager
                                = WallpaperManager.getInstance(MyApplication.getAppContext());
                        // Existence chooses between setting the wallpaper and the file-missing
                        // toast, while an IOException from setBitmap shows a separate failure
                        // toast and prints the trace.
                        if(imgFile.exists()) {
                            try {
                                myWallpaperManager.setBitmap(myBitmap);
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(2131952444), Toast.LENGTH_SHORT).show();

                            } catch (IOException e) {
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(2131952443), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(2131951967), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(MyApplication.getCurrentActivity().getString(2131952252), null);
                builder.show();
            }else {
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(2131952379), Toast.LENGTH_SHORT).show();
            }
        });
        // Set share button click
        shareButton.setOnClickListener(view -> {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            // Shares the file behind the current page, image or video alike, and only if it
            // exists; getUriForFile needs a FileProvider declared with the authority formed from
            // the package name plus .provider, or it throws.
            File imageFile = new File(posts.getMedia().get(viewPager.getCurrentItem()).getFilePath());
            if (imageFile.exists()) {
                Uri imageUri = FileProvider.getUriForFile(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", imageFile);

                // The MIME type comes from the content resolver for the provider URI, and the
                // read-permission flag lets the receiving app open that URI.
                MyApplication.getCurrentActivity().startActivity(ShareCompat.IntentBuilder.from(Objects.requireNonNull(MyApplication.getCurrentActivity()))
                        .setStream(imageUri)
                        .getIntent()
                        .setAction(Intent.ACTION_SEND)
                        .setDataAndType(imageUri, MyApplication.getCurrentActivity().getContentResolver().getType(imageUri))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

            } else {
                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(2131951967), Toast.LENGTH_SHORT).show();
            }
        });

        // Set instagram button click
        instagramButton.setOnClickListener(view -> {

            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            // The first intent targets the profile path restricted to the Instagram app package;
            // when no activity can take it, ActivityNotFoundException leads to a second intent for
            // the plain profile page that any web handler may open.
            String username = posts.getUsername();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
            intent.setPackage("com.instagram.android");
            try {
                MyApplication.getCurrentActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyApplication.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
            }
        });

    }

    /**
     * The views must be looked up before bindPost, because bindPost dereferences every one of
     * them; posts is used as the caller already assigned it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(2131558623, container, false);
        viewPager = v.findViewById(R.id.viewpager);
        dotsIndicator=v.findViewById(R.id.dots_indicator);

        // Firstly, all fields of fragment getting refference here ///////////////////////
        instagramButton=v.findViewById(R.id.instagram_button);
        deleteButton=v.findViewById(R.id.deleteButton);
        copyButton=v.findViewById(R.id.copyButton);
        wallpaperButton=v.findViewById(R.id.wallpaperButton);
        shareButton=v.findViewById(R.id.shareButton);
        usernameView=v.findViewById(R.id.primary_title);
        captionView=v.findViewById(R.id.captionTextView);
        // Secondly, we have to set all properties in related views ///////////////////////////

        bindPost(getActivity(),posts);

        return v;
    }
    /**
     * Called once per confirmed deletion with the removed post's media, after its row and files
     * have been deleted.
     */
    public interface OnPostDeleteListener{
        void onPostsDeleted(ArrayList<ModelMedia> media);
    }

}
