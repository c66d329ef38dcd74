/*
 * Shows saved media as a RecyclerView grid with one header row at position 0, so the media index
 * is always the adapter position minus one. For each row, onBindViewHolder resolves the item's
 * content URI to a local file and stores the result in the shared fileExists field. If the file
 * exists, it loads the thumbnail, avatar and name and wires the overflow menu; if not, it shows a
 * progress layout. The menu actions (copy, delete, repost, share) and the thumbnail click find the
 * owning post by matching post ids against getSubtitle() of the media item. getItemCount also
 * switches static views of MainActivitySaverInsta between the list state and the empty state.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.InstaPreviewActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.insatgrammodel.databases.DataBaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.support.ApplyWatermarkUriTo;
import com.lanmefen.international.support.CreationUtils;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class AdapterInstaGridPost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Opened writable each time a delete is confirmed, then used for the DELETE statement.
     */
    public SQLiteDatabase database;
    /**
     * Every item bind writes whether that row's file was found. Each row's popup keeps its own
     * copy of this result, taken when that row was bound.
     */
    public boolean fileExists;
    /**
     * Searched by id to find the owner of a media item, and also serialized whole into the preview
     * intent.
     */
    public ArrayList<ModelPosts> posts;
    /**
     * Flat list of media rows; the delete action removes entries from it directly.
     */
    public ArrayList<ModelMedia> media;

    /**
     * Both lists are kept by reference, so later changes by the caller or by the delete action
     * show up in this adapter.
     */
    public AdapterInstaGridPost(ArrayList<ModelPosts> posts, ArrayList<ModelMedia> media) {
        this.posts = posts;
        this.media = media;
    }



    /**
     * Returns this so the call can be chained after construction. The listener must be set before
     * the header button is clicked, because the header click calls it without a null check.
     */
    public AdapterInstaGridPost setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
        return this;
    }

    // One extra position is reserved for the header row.
    @Override
    public int getItemCount() {
        Log.debug("Media size", ">>>" + this.media.size());
        // Both branches return size plus one, so the header row is always present even with no
        // media. For example, three media items give four positions and an empty list gives one.
        // Each call also switches the static list and empty views, so their visibility follows the
        // list size whenever RecyclerView asks for the count.
        if (this.media.size()>0){
            MainActivitySaverInsta.postsView.setVisibility(View.VISIBLE);
            MainActivitySaverInsta.emptyView.setVisibility(View.GONE);
            MainActivitySaverInsta.emptyHintView.setVisibility(View.GONE);
            MainActivitySaverInsta.postsActionView.setVisibility(View.VISIBLE);
            return this.media.size()+1;
        }else{
            MainActivitySaverInsta.postsView.setVisibility(View.GONE);
            MainActivitySaverInsta.postsActionView.setVisibility(View.GONE);
            MainActivitySaverInsta.emptyView.setVisibility(View.VISIBLE);
            MainActivitySaverInsta.emptyHintView.setVisibility(View.VISIBLE);
            return this.media.size()+1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to TYPE_HEADER and every other position to TYPE_ITEM; onCreateViewHolder
        // picks the layout from this.
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public final boolean isHeaderPosition(int position) {
        return position == 0;
    }
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {

        // Items read media at position - 1 because the header takes position 0; position 1 shows
        // media index 0.
        if (holder instanceof VHItem) {

            final String s_path;
            // Playable items use the value from getDate() as their content URI and others use
            // getPreviewUrl(). The same s_path is later passed to the preview activity.
            if (media.get(position - 1).isPlayable()) {
                s_path = media.get(position - 1).getDate();
            } else {
                s_path = media.get(position - 1).getPreviewUrl();
            }

            // On API 29 and above, the URI is queried for its DATA column and the returned path is
            // checked on disk. A null cursor or an empty result counts as missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = MyApplication.getCurrentActivity().getContentResolver();
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = resolver.query(Uri.parse(s_path), projection, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String filePath = cursor.getString(0);
                        File file = new File(filePath);
                        fileExists = file.exists();
                    } else {
                        fileExists = false;
                    }
                    cursor.close();
                } else {
                    fileExists = false;
                }
            } else {
                // Below API 29, CreationUtils resolves the URI to a path, choosing the video or
                // image lookup by isPlayable().
                if (media.get(position - 1).isPlayable()) {
                    String _path = CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                    File file = new File(_path);

                    if (file.exists()) {
                        fileExists = true;

                    }else{

                        fileExists = false;
                    }
                } else {
                    String _path = CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                    File file = new File(_path);

                    fileExists = file.exists();

                        if (fileExists) {
                        fileExists = true;

                    }
                    else{
                        fileExists = false;
                    }

                }
            }

            // Thumbnail, profile and menu are set only when the file exists. Otherwise the
            // progress layout is shown and the holder's image, profile, badge and menu are
            // cleared.
            if (fileExists) {
                final boolean rowFileExists = fileExists;

                Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity())).load(Uri.parse(s_path))
                        .diskCacheStrategy(DiskCacheStrategy.b)
                        .f0(true)
                        .into(((VHItem) holder).mediaImage);
                ((VHItem) holder).progressLayout.setVisibility(View.GONE);

                // Every post whose id equals this item's getSubtitle() updates the avatar and
                // name, so with several matches the last one wins and with none the views stay
                // unchanged. Here getOwnerName() is the avatar source and getThumbnailUrl() is the
                // shown name.
                for (int i = 0; i < posts.size(); i++) {
                    if (posts.get(i).getId().equals(media.get(position - 1).getSubtitle())) {

                        Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity())).load(posts.get(i).getOwnerName())
                                .apply((RequestOptions.bitmapTransform(new RoundedCorners(1000))))
                                .into(((VHItem) holder).profileImage);

                        ((VHItem) holder).profileName.setText(posts.get(i).getThumbnailUrl());
                    }
                }


                // The video badge follows isPlayable(), so a recycled holder never keeps a stale
                // badge.
                if (media.get(position - 1).isPlayable()) {
                    ((VHItem) holder).videoIcon.setVisibility(View.VISIBLE);
                } else {
                    ((VHItem) holder).videoIcon.setVisibility(View.GONE);
                }

                ((VHItem) holder).menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Every user action in this adapter increments the shared clickCount on
                        // the application instance.
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        // The popup is rebuilt on every click and anchored to this row's menu
                        // button.
                        PopupMenu popup = new PopupMenu(MyApplication.getCurrentActivity(), ((VHItem) holder).menuButton);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.ins_grid_popup, popup.getMenu());
                        // Called before show(), so the icon setting is in effect when the popup
                        // first appears.
                        forceShowPopupIcons(popup);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            // The lint suppression covers the literal 0 passed as a Toast duration
                            // below, which equals Toast.LENGTH_SHORT.
                            @SuppressLint("WrongConstant")
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.nsMItem2:
                                        // Copies the matching post's shortcode to the clipboard as
                                        // plain text with an empty label, then shows a short
                                        // confirmation toast.
                                        for (int i = 0; i < posts.size(); i++) {
                                            String id = posts.get(i).getId();

                                            if (id.equals(media.get(position - 1).getSubtitle())) {
                                                ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipboardManager clipboard1 = Objects.requireNonNull(clipboard);
                                                ClipData clip = ClipData.newPlainText("", posts.get(i).getShortcode());
                                                clipboard1.setPrimaryClip(clip);
                                                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.Copied), 0).show();
                                            }
                                        }
                                        break;
                                    case R.id.nsMItem4:


                                        {
                                            for (int i = 0; i < posts.size(); i++) {
                                                String id = posts.get(i).getId();
                                                if (id.equals(media.get(position - 1).getSubtitle())) {
                                                    // postIndex is a final copy of the loop index,
                                                    // because the dialog's anonymous listener cannot
                                                    // capture the changing i.
                                                    final int postIndex = i;
                                                    // One confirmation dialog is built per matching
                                                    // post; nothing is deleted until its positive button
                                                    // is pressed.
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.MyDialogThemeblue);
                                                    alertDialog.q(R.string.Delete);
                                                    alertDialog.g(MyApplication.getCurrentActivity().getResources().getString(R.string.DeleteThis));
                                                    alertDialog.n(MyApplication.getCurrentActivity().getString(2131952462), new DialogInterface.OnClickListener() {

                                                        // On confirm, the post row is deleted from the posts
                                                        // table by id using a bound parameter. Then this
                                                        // media entry and every entry of the post's own
                                                        // media list are dropped from the adapter's list;
                                                        // removeAll matches entries through
                                                        // ModelMedia.equals.
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                                            database = new DataBaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                                                            database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{posts.get(postIndex).getId()});
                                                            database.close();
                                                            media.remove(position - 1);
                                                            media.removeAll(posts.get(postIndex).getMedia());
                                                            AdapterInstaGridPost.this.notifyDataSetChanged();
                                                        }
                                                    });
                                                    // A null listener means Cancel only closes the
                                                    // dialog.
                                                    alertDialog.j(MyApplication.getCurrentActivity().getString(R.string.Cancel), null);
                                                    alertDialog.u();
                                                }
                                            }
                                        }
                                        break;
                                    case R.id.idRepost:

                                        {
                                            // Repost uses getPreviewUrl() as the content URI for
                                            // both media kinds. It resolves the URI to a local
                                            // path only to pick the MIME family and, below API 24,
                                            // to build a FileProvider URI.
                                            String _path;
                                            String s_path;
                                            if (media.get(position - 1).isPlayable()) {
                                                s_path = media.get(position - 1).getPreviewUrl();
                                                _path = CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                                                Log.debug("INSTATYAPE_V","|."+s_path);
                                            } else {
                                                s_path = media.get(position - 1).getPreviewUrl();
                                                _path = CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                                                Log.debug("INSTATYAPE_I","|."+s_path);
                                            }

                                            File file = new File(_path);
                                            String type;

                                            Log.debug("Repost", " > " + file.getAbsolutePath());

                                            // Acts only when rowFileExists, the flag from this
                                            // row's bind, is true; otherwise this item does
                                            // nothing.
                                            if (rowFileExists) {


                                                String packageName = MyApplication.getAppContext().getPackageName();

                                                // The path suffix decides the MIME family: every
                                                // suffix is compared after lowercasing, and "gif"
                                                // counts as video. For
                                                // example, "/x/clip.MOV" lowercases to end in "mov"
                                                // and gives "video", while "/x/photo.jpg" gives
                                                // "image".
                                                if (file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                                                    type = "video";
                                                } else {
                                                    type = "image";
                                                }
                                                // On API 24 and above, the content URI itself is
                                                // sent with ACTION_SEND to one fixed target package
                                                // with a read grant. This branch returns true, so
                                                // the click is reported as handled.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Uri urlToShare = Uri.parse(s_path);

                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                                        intent.setType(type + "/*");
                                                        intent.setPackage("com.instagram.android");
                                                        intent.putExtra(Intent.EXTRA_STREAM, urlToShare);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        MyApplication.getCurrentActivity().startActivity(intent);
                                                    } catch (ActivityNotFoundException anfe) {
                                                        Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_installed, Toast.LENGTH_SHORT).show();
                                                    }
                                                    return true;
                                                } else {


                                                    // Below API 24, the local file is wrapped by
                                                    // FileProvider using the app's package name as
                                                    // authority. Read access is granted to the target
                                                    // package explicitly before the story action starts.
                                                    Uri uri = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), packageName + "", file);
                                                    Log.debug("INSTATYAPE_F","|."+file.getAbsolutePath());
                                                    try {
                                                        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                                                        intent.setDataAndType(uri, type + "/*");
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.setPackage("com.instagram.android");
                                                        MyApplication.getCurrentActivity().grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        MyApplication.getCurrentActivity().startActivity(intent);

                                                    } catch (ActivityNotFoundException e) {
                                                        Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_installed, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                            }
                                        }
                                        break;


                                    case R.id.nsMItem3:
                                        {
                                            // Share resolves the same preview URI as repost and
                                            // acts only when rowFileExists is true. Videos go out
                                            // through a send intent; images are passed to
                                            // ApplyWatermarkUriTo with the URI and the argument 1.
                                            String _path;
                                            String s_path;
                                            if (media.get(position - 1).isPlayable()) {
                                                s_path = media.get(position - 1).getPreviewUrl();
                                                _path = CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                                                Log.debug("INSTATYAPE_V","|."+s_path);
                                            } else {
                                                s_path = media.get(position - 1).getPreviewUrl();
                                                _path = CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(s_path));
                                                Log.debug("INSTATYAPE_I","|."+s_path);
                                            }
                                            File file = new File(_path);
                                            if (rowFileExists) {
                                                if (file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                                                    String packageName = MyApplication.getAppContext().getPackageName();
                                                    Uri share = Uri.parse(s_path);
                                                    // The builder is given the URI and turned into an
                                                    // intent. The action, the data with the content
                                                    // resolver's MIME type and the read grant are then
                                                    // set on it before it starts.
                                                    MyApplication.getCurrentActivity().startActivity(ShareCompat.IntentBuilder.from(MyApplication.getCurrentActivity()).e(share).d().setAction(Intent.ACTION_SEND)
                                                            .setDataAndType(share, MyApplication.getCurrentActivity().getContentResolver().getType(share))
                                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

                                                } else {
                                                    new ApplyWatermarkUriTo(MyApplication.getCurrentActivity(),(Uri.parse(s_path)),1);

                                                }
                                            }

                                        }
                                        break;
                                }
                                // Every other case, including a finished copy, delete or share,
                                // reports false.
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

            } else {
                ((VHItem) holder).progressLayout.setVisibility(View.VISIBLE);
                ((VHItem) holder).menuButton.setOnClickListener(null);
                ((VHItem) holder).mediaImage.setImageDrawable(null);
                ((VHItem) holder).profileImage.setImageDrawable(null);
                ((VHItem) holder).profileName.setText("");
                ((VHItem) holder).videoIcon.setVisibility(View.GONE);
            }


            // index is the media index captured for the click listener, which runs after binding
            // has ended.
            final int index = position - 1;
            ((VHItem) holder).mediaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                    // For each post that owns this media, starts the preview with the whole post
                    // list as JSON, this row's s_path, the post index as "pos" and the media index
                    // as "imgpos".
                    for (int i = 0; i < posts.size(); i++) {
                        if (posts.get(i).getId().equals(media.get(position - 1).getSubtitle())) {
                            Intent intent = new Intent(MyApplication.getCurrentActivity(), InstaPreviewActivity.class);
                            String object = new Gson().toJson(posts);
                            Log.debug("Apos", ">>>" + i);
                            intent.putExtra("s_path", s_path);
                            intent.putExtra("pos", i);
                            intent.putExtra("imgpos", index);
                            intent.putExtra("array", object);
                            MyApplication.getCurrentActivity().startActivity(intent);
                        }
                    }

                }
            });


        } else if (holder instanceof VHHeader) {
            // The header's button click forwards to onModeChangeListener, and its background is
            // reset on every bind.
            final VHHeader item = (VHHeader) holder;
            item.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    onModeChangeListener.onHeaderClicked();
                }
            });
            item.headerLayout.setBackgroundResource(R.drawable.gradient_undo);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Unknown view types throw, so getItemViewType must return only TYPE_HEADER or TYPE_ITEM.
        if (viewType == TYPE_ITEM) {
            return new VHItem(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_instagram_grid_post, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new VHHeader(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_instagram_grid_header, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type "
                + viewType + "!");
    }

    /**
     * Holds the header's views; only buttonLayout and headerLayout are used when binding.
     */
    public class VHHeader extends RecyclerView.ViewHolder {

        public ImageView topIcon;
        public ImageView bottomIcon;
        public LinearLayout buttonLayout;
        public LinearLayout headerLayout;


        public VHHeader(View view) {
            super(view);
            headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
            buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
            topIcon = (ImageView) view.findViewById(R.id.topIcon);
            bottomIcon = (ImageView) view.findViewById(R.id.bottomIcon);

        }
    }

    /**
     * Caches a grid row's views, found once per inflated layout and reused when RecyclerView
     * recycles the holder.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        public ImageView videoIcon;
        public ImageView mediaImage;
        public ImageView menuButton;
        public ImageView profileImage;
        public TextView profileName;
        public LinearLayout progressLayout;

        public VHItem(View view) {
            super(view);
            mediaImage = (ImageView) view.findViewById(R.id.mediaImage);
            progressLayout=(LinearLayout)view.findViewById(R.id.progressLayout);
            videoIcon = (ImageView) view.findViewById(R.id.videoIcon);
            profileImage=(ImageView)view.findViewById(R.id.profileImage);
            profileName=(TextView)view.findViewById(R.id.profileName);
            menuButton = (ImageView) view.findViewById(R.id.menuButton);
        }
    }

    // Makes the popup show its item icons by calling the hidden helper through reflection.
    public static void forceShowPopupIcons(PopupMenu menu) {
        try {
            // Scans the popup's declared fields for one named "mPopup" and makes it accessible. It
            // then calls setForceShowIcon(true) on that field's value. If any step fails, the
            // Throwable is only printed and the menu shows without icons.
            Field[] fields = menu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menu);
                    // Class.forName on the value's own class name gives the same class as
                    // getClass(). getMethod finds only public methods, including inherited ones.
                    Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                    Method method = clazz.getMethod("setForceShowIcon", boolean.class);
                    method.invoke(menuPopupHelper, true);
                    // Stops after the first field named "mPopup".
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public OnModeChangeListener onModeChangeListener;

    public interface OnModeChangeListener {
        void onHeaderClicked();
    }
}
