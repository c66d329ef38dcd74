/*
 * Feeds a RecyclerView of saved posts in which row 0 is a mode header and each later row shows one
 * post, so adapter position p maps to list index p - 1. getItemCount also switches the static
 * views of MainActivitySaverInsta between the post list and the help screen, depending on whether
 * the list is empty. Each post row builds a ViewPager of its media, and most of its buttons act on
 * the page that pager currently shows. Deleting a post removes both its database row and its list
 * entry. The wallpaper, story and share buttons read the stored file path of the shown page, and
 * header taps go to the OnModeChangeListener set through setOnModeChangeListener.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import app.instagram.database.PostDatabaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.support.ApplyWatermarkUriTo;
import com.lanmefen.international.support.CreationUtils;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdapterInstaPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder both switch on these two constants, so they must stay
     * in step.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Backing list of posts. It is also handed to each MediaInstaAdapter and shrunk in place by
     * the delete button, so list index p - 1 must stay aligned with adapter position p.
     */
    public ArrayList<ModelPosts> posts;
    /**
     * Reassigned to a fresh writable connection on each confirmed delete and closed right after
     * the statement runs.
     */
    public SQLiteDatabase database;
    /**
     * Set by a caption tap in any row, so it records only the last toggle across all rows, not the
     * state of each row.
     */
    public boolean captionExpanded = false;
    /**
     * Must be set through setOnModeChangeListener before the header's first mode is tapped,
     * because the click handler calls it without a null check.
     */
    public OnModeChangeListener modeChangeListener;

    public AdapterInstaPost(ArrayList<ModelPosts> posts) {
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        int xx;
        // The emptiness check runs every time RecyclerView asks for the count, so adding or
        // deleting posts flips the screen between the post list with its download layout and the
        // help list with its how-to layout.
        if (posts.size() > 0){
            MainActivitySaverInsta.postsRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInsta.downloadLayout.setVisibility(View.VISIBLE);
            MainActivitySaverInsta.helpsRecycler.setVisibility(View.GONE);
            MainActivitySaverInsta.howToUseLayout.setVisibility(View.GONE);
            // For example, 3 posts give 4 rows, with positions 1 to 3 holding list indexes 0 to 2.
            // An empty list still returns 1, so the header is always present.
            xx = posts.size();
        }else{
            MainActivitySaverInsta.postsRecycler.setVisibility(View.GONE);
            MainActivitySaverInsta.downloadLayout.setVisibility(View.GONE);
            MainActivitySaverInsta.helpsRecycler.setVisibility(View.VISIBLE);
            MainActivitySaverInsta.howToUseLayout.setVisibility(View.VISIBLE);
            xx = posts.size();
        }
        // one extra row for the header
        return xx + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position is reported as an item.
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    public final boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    public AdapterInstaPost setOnModeChangeListener(final OnModeChangeListener listener) {
        modeChangeListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {
        // Items and the header take separate branches. Each bind creates new listeners, so every
        // listener captures the post and position of this bind.
        if (holder instanceof VHItem) {

            // Shifts past the header row, so position 1 is the first post.
            final ModelPosts post = posts.get(position - 1);
            VHItem vHItem = (VHItem) holder;

            vHItem.viewPager.setAdapter(new MediaInstaAdapter(MyApplication.getAppContext(), post.getMediaList(), posts));
            vHItem.dotsIndicator.setViewPager(vHItem.viewPager);

            // The dots are hidden when a post has exactly one media item, since there is nothing
            // to page through.
            if (post.getMediaList().size() == 1) {
                vHItem.dotsIndicator.setVisibility(View.GONE);
            } else {
                vHItem.dotsIndicator.setVisibility(View.VISIBLE);
            }

            // RoundedCorners with a radius of 1000 fully rounds any avatar smaller than 2000
            // pixels across.
            Glide.with(MyApplication.getCurrentActivity()).load(post.getProfilePicUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(vHItem.avatarView);

            vHItem.usernameText.setText(post.getUsername());

            vHItem.captionText.setText(post.getCaption());
            vHItem.captionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap handler in this adapter increments the shared click counter on the
                    // application instance before doing its work.
                    MyApplication.getInstance().clickCount++;

                    // A max-lines value of Integer.MAX_VALUE marks an expanded caption, so the tap
                    // collapses it to three lines ending in an ellipsis. Otherwise the tap removes
                    // both the limit and the ellipsis.
                    if (((VHItem) holder).captionText.getMaxLines() == Integer.MAX_VALUE) {
                        ((VHItem) holder).captionText.setMaxLines(3);
                        ((VHItem) holder).captionText.setEllipsize(TextUtils.TruncateAt.END);
                        captionExpanded = false;
                    } else {
                        ((VHItem) holder).captionText.setMaxLines(Integer.MAX_VALUE);
                        ((VHItem) holder).captionText.setEllipsize(null);
                        captionExpanded = true;
                    }
                }
            });

            vHItem.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    // Nothing is deleted unless the positive button of this confirmation dialog is
                    // pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), 2132017166);
                    builder.setTitle(R.string.popup_postDeleteTitle);
                    builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.popup_postDeleteBody));
                    builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance().clickCount++;

                            database = new PostDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                            // Deletes the database row by the post's id through a bound argument,
                            // then closes the connection before the list is touched.
                            database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{post.getId()});
                            database.close();
                            // Removes the list entry at the position captured at bind time.
                            // notifyDataSetChanged then rebinds every row, so later rows capture
                            // their shifted positions and getItemCount re-evaluates the empty-list
                            // layout. For example, deleting the post at position 2 removes index
                            // 1, and the post that was at position 3 is rebound at position 2.
                            posts.remove(position - 1);
                            notifyDataSetChanged();

                            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.postDeleteToast), Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.popup_no), null);
                    builder.show();
                }
            });
            vHItem.copyCaptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The caption becomes the primary clip, with an empty label.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", post.getCaption()));
                    Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.captionCopyToast), Toast.LENGTH_SHORT).show();
                }
            });

            vHItem.wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    // The media item is the one the row's pager shows at the moment of the tap. A
                    // video item is refused with a toast, and no dialog opens.
                    if (posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).isVideo()) {
                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.wallpaperVideoError), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), 2132017166);
                        builder.setTitle(R.string.popup_applyWallpaperTitle);
                        builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.popup_applyWallpaperBody));
                        builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.popup_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.getInstance().clickCount++;

                                // The path is read again inside the dialog callback, so the page
                                // shown when Yes is pressed decides which image is used.
                                File file = new File(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath());
                                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());

                                // A missing file shows the not-found toast, while an IOException
                                // from setBitmap shows the error toast instead.
                                if (file.exists()) {
                                    try {
                                        wallpaperManager.setBitmap(myBitmap);
                                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.applyWallpaperSuccessToast), Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.applyWallpaperErrorToast), Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.fileNotFoundToast), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.popup_no), null);
                        builder.show();
                    }
                }
            });


            vHItem.storyButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    Uri shareFileUri;
                    // The stored file path is parsed as a Uri and resolved to a file path through
                    // CreationUtils, using the video or image lookup according to the item's
                    // isVideo flag.
                    String path = posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).isVideo() ?
                            CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath())) :
                            CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath()));
                    File sharefile = new File(path);

                    FileProvider.getUriForFile(
                            MyApplication.getAppContext(),
                            MyApplication.getAppContext().getPackageName() + ".provider",
                            sharefile
                    );

                    String mime = "image";
                    if (sharefile.getAbsolutePath().toLowerCase().endsWith(".mp4") || sharefile.getAbsolutePath().toLowerCase().endsWith("mkv") || sharefile.getAbsolutePath().toLowerCase().endsWith("mov") ||
                            sharefile.getAbsolutePath().toLowerCase().endsWith("gif") || sharefile.getAbsolutePath().toLowerCase().endsWith("3gp") || sharefile.getAbsolutePath().toLowerCase().endsWith("avi")
                            || sharefile.getAbsolutePath().toLowerCase().endsWith("flv")) {

                        mime = "video";
                    }
                    // On API 24 and above, the stored Uri is sent unchanged as a SEND stream to
                    // the Instagram app package. Below that, a FileProvider Uri for the resolved
                    // file is sent with the add-to-story action and an explicit read grant.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {

                        shareFileUri = Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath());

                        try {
                            Intent instReelIntent = new Intent("android.intent.action.SEND");

                            instReelIntent.setType(mime + "/*");
                            instReelIntent.setPackage("com.instagram.android");
                            instReelIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                            instReelIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            MyApplication.getCurrentActivity().startActivity(instReelIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity matches the intent, startActivity throws
                            // ActivityNotFoundException and only a toast is shown.
                            Toast.makeText(MyApplication.getCurrentActivity(), 2131952121, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // The authority passed here is the bare package name.
                        shareFileUri = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName()+"",sharefile);

                        try {
                            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                            intent.setDataAndType(shareFileUri, mime + "/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setPackage("com.instagram.android");
                            MyApplication.getCurrentActivity().grantUriPermission("com.instagram.android", shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            MyApplication.getCurrentActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MyApplication.getCurrentActivity(), 2131952121, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            vHItem.shareWatermarkButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    String path = posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).isVideo() ?
                            CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath())) :
                            CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath()));
                    File sharefile = new File(path);

                    // Uses the same extension test as the story button. Video-like files are
                    // shared through a SEND intent that carries the stored Uri and the MIME type
                    // the content resolver reports for it. All other files are passed to
                    // ApplyWatermarkUriTo.
                    if (sharefile.getAbsolutePath().toLowerCase().endsWith(".mp4") || sharefile.getAbsolutePath().toLowerCase().endsWith("mkv") || sharefile.getAbsolutePath().toLowerCase().endsWith("mov") ||
                            sharefile.getAbsolutePath().toLowerCase().endsWith("gif") || sharefile.getAbsolutePath().toLowerCase().endsWith("3gp") || sharefile.getAbsolutePath().toLowerCase().endsWith("avi")
                            || sharefile.getAbsolutePath().toLowerCase().endsWith("flv")) {

                        String AUTHORITY = MyApplication.getAppContext().getPackageName();
                        Uri uri = Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath());
                        Intent shareIntent = ShareCompat.IntentBuilder.from(MyApplication.getCurrentActivity()).setStream(uri).getIntent()
                                .setAction(Intent.ACTION_SEND).setDataAndType(uri, MyApplication.getCurrentActivity().getContentResolver().getType(uri))
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        MyApplication.getCurrentActivity().startActivity(shareIntent);
                    } else {

                        new ApplyWatermarkUriTo(MyApplication.getCurrentActivity(),
                                Uri.parse(posts.get(position - 1).getMediaList().get(((VHItem) holder).viewPager.getCurrentItem()).getFilePath()), 1);
                    }
                }
            });

            vHItem.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    // First tries the profile link restricted to the Instagram app package. If no
                    // activity handles it, the same user's profile is opened through an
                    // unrestricted VIEW intent.
                    String url = "http://instagram.com/_u/" + post.getUsername();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setPackage("com.instagram.android");

                    try {
                        MyApplication.getCurrentActivity().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        MyApplication.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/" + post.getUsername())));
                    }
                }
            });

        } else if (holder instanceof VHHeader) {
            final VHHeader vHHeader = (VHHeader) holder;

            // Only the first mode layout gets a click handler, and it forwards straight to
            // modeChangeListener.
            vHHeader.modeOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                   modeChangeListener.onModeChanged();
                }
            });

            // The second mode's background is set to the gr1 drawable on every header bind.
            vHHeader.modeTwoLayout.setBackgroundResource(R.drawable.gr1);

        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Maps the types from getItemViewType to their layouts; any other type throws.
        if (viewType == TYPE_ITEM) {
            return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new VHHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mode, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + "!");
        }
    }

    /**
     * Holds the views of one post row, looked up once from item_instagram so that binding does not
     * repeat findViewById.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        public ViewPager viewPager;
        public DotsIndicator dotsIndicator;
        public ImageView avatarView, deleteButton, copyCaptionButton, wallpaperButton, storyButton, shareWatermarkButton;
        public TextView usernameText, captionText;

        public VHItem(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            dotsIndicator = itemView.findViewById(R.id.postdotsIndicator);
            avatarView = itemView.findViewById(R.id.accountAvatar);
            deleteButton = itemView.findViewById(R.id.delete);
            copyCaptionButton = itemView.findViewById(R.id.copyCaption);
            wallpaperButton = itemView.findViewById(R.id.wallpaper);
            shareWatermarkButton = itemView.findViewById(R.id.share);
            usernameText = itemView.findViewById(R.id.accountUsername);
            captionText = itemView.findViewById(R.id.caption);
            storyButton=itemView.findViewById(R.id.story);
        }
    }

    /**
     * Holds the header row's views, looked up from item_mode.
     */
    public class VHHeader extends RecyclerView.ViewHolder {

        public LinearLayout modeOneLayout, modeTwoLayout;
        public ImageView modeOneIcon, modeTwoIcon;

        public VHHeader(View itemView) {
            super(itemView);

            modeOneLayout = itemView.findViewById(R.id.modeOneLayout);
            modeTwoLayout = itemView.findViewById(R.id.modeTwoLayout);
            modeOneIcon = itemView.findViewById(R.id.modeOneIcon);
            modeTwoIcon = itemView.findViewById(R.id.modeTwoIcon);
        }
    }

    /**
     * Implemented by the host to react when the header's first mode is tapped.
     */
    public interface OnModeChangeListener {
        void onModeChanged();
    }
}
