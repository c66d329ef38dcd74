/*
 * Shows saved posts' media in a RecyclerView grid whose row 0 is a header, so adapter position p
 * maps to mediaItems index p - 1. userPosts holds the posts and mediaItems the flat list of their
 * media; each cell finds its post by comparing the post id with the media item's post id.
 * getItemCount also switches static views on MainActivitySaverInsta between the grid and a help
 * screen, so those fields must be set before the list is laid out. A cell's more button opens a
 * popup whose nested listeners repost to the Instagram app, share, copy the caption, or delete the
 * whole post from the posts table and from disk.
 */
package app.instagram.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ShareCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.instagram.database.PostDatabaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import app.download.scan.MediaScanner;
import app.media.AppLog;

import com.google.gson.Gson;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.InstaPreviewActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.r15.provideomaker.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Uses two view types: 0 for the single header at position 0 and 1 for every media cell after it.
 */
public class InstaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Posts searched by id to find the owner of each media item; the whole list is also serialized
     * to JSON for the preview screen.
     */
    public ArrayList<ModelPosts> userPosts;
    /**
     * One grid cell per element, shifted down one position by the header; deletion removes entries
     * from this list in place.
     */
    public ArrayList<ModelMedia> mediaItems;

    /**
     * Assigned only when a delete is confirmed, and closed again within that same call.
     */
    public SQLiteDatabase database;

    /**
     * Must be set through setActionListener before the header's list button is tapped, since the
     * click calls it without a null check.
     */
    public PostActionListener actionListener;


    public InstaGridAdapter(ArrayList<ModelPosts> userPosts, ArrayList<ModelMedia> mediaItems) {
        this.userPosts = userPosts;
        this.mediaItems = mediaItems;
    }

    /**
     * Uses reflection to reach PopupMenu's declared field named mPopup and call
     * setForceShowIcon(true) on the helper it holds, so menu items show their icons. Any failure,
     * such as the field or method not existing on this platform version, is caught and printed,
     * and the menu still shows without icons.
     */
    public static void forceShowPopupIcons(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals( field.getName() )) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get( popupMenu );
                    // Class.forName on the helper's own class name yields its runtime class, and
                    // getMethod then finds only a public setForceShowIcon.
                    Class<?> classPopupHelper = Class.forName( menuPopupHelper.getClass().getName() );
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Only position 0 is the header; every later position is a media cell.
     */
    public final boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public InstaGridAdapter setActionListener(PostActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getItemCount() {
        // Besides counting, this picks which screen is visible: with media the grid and download
        // area show, with none the help list and how-to panel show instead.
        AppLog.logError("Media size", ">>>" + mediaItems.size());
        // Example: 3 media items show the grid and return 4; 0 items show the help views and
        // return 1, leaving just the header.
        if(mediaItems.size()> 0){
            MainActivitySaverInsta.postsRecycler.setVisibility( View.VISIBLE );
            MainActivitySaverInsta.helpsRecycler.setVisibility( View.GONE );
            MainActivitySaverInsta.howToUseLayout.setVisibility( View.GONE );
            MainActivitySaverInsta.downloadLayout.setVisibility( View.VISIBLE );
        } else {
            MainActivitySaverInsta.postsRecycler.setVisibility(View.GONE);
            MainActivitySaverInsta.downloadLayout.setVisibility( View.GONE );
            MainActivitySaverInsta.helpsRecycler.setVisibility( View.VISIBLE );
            MainActivitySaverInsta.howToUseLayout.setVisibility( View.VISIBLE );
        }
        // one extra row for the header
        return mediaItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition( position )) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Example: position 3 binds mediaItems[2], because row 0 is the header.
        if (viewHolder instanceof MediaViewHolder) {
            final int  index= position - 1;
            // A video cell previews its thumbnail file, while an image cell previews the image
            // file itself.
            String   path = mediaItems.get( index ).isVideo() ? mediaItems.get( index ).getThumbnailPath() : mediaItems.get( index ).getFilePath();
          // When the preview file is missing, the else branch shows the failed layout and clears
          // images, name, icon and the menu listener, so a recycled holder keeps nothing from its
          // earlier item.
          if (new File( path ).exists()) {
              MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;
                // skipMemoryCache(true) with DiskCacheStrategy.ALL keeps the decoded image in
                // Glide's disk cache but not in its memory cache.
                com.bumptech.glide.Glide.with( MyApplication.getCurrentActivity() ).load( new File( path ) ).diskCacheStrategy( DiskCacheStrategy.ALL ).skipMemoryCache( true ).into( mediaViewHolder.preview );
                mediaViewHolder.failedLayout.setVisibility( View.GONE );
                // The loop does not stop at the first match, so if several posts share an id the
                // last one sets the avatar and name.
                for (int z = 0; z < userPosts.size(); z++) {
                    if (userPosts.get( z ).getId().equals( mediaItems.get( index ).getPostId() )) {
                        // A corner radius of 1000 is far larger than the avatar, so the picture is
                        // drawn with fully rounded corners.
                        com.bumptech.glide.Glide.with( MyApplication.getCurrentActivity() ).load( userPosts.get( z ).getProfilePicUrl() ).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform( new RoundedCorners( 1000 ) ) ).into( mediaViewHolder.profileImage );
                        mediaViewHolder.userName.setText( userPosts.get( z ).getUsername() );
                    }
                }
                if (mediaItems.get( index ).isVideo()) {
                    mediaViewHolder.videoIcon.setVisibility( View.VISIBLE );
                } else {
                    mediaViewHolder.videoIcon.setVisibility( View.GONE );
                }

                // The listener keeps the position, index and path as they were at bind time.
                mediaViewHolder.moreButton.setOnClickListener( new PostMenuClickListener( this, mediaViewHolder, position, index, path ) );


            } else {
                ((MediaViewHolder) viewHolder).failedLayout.setVisibility( View.VISIBLE );
                ((MediaViewHolder) viewHolder).moreButton.setOnClickListener( null );
                // Clearing cancels any Glide load still pending for this recycled view and frees
                // its image.
                com.bumptech.glide.Glide.with( MyApplication.getCurrentActivity() ).clear( ((MediaViewHolder) viewHolder).preview );
                com.bumptech.glide.Glide.with( MyApplication.getCurrentActivity() ).clear( ((MediaViewHolder) viewHolder).profileImage );
                ((MediaViewHolder) viewHolder).userName.setText( "" );
                ((MediaViewHolder) viewHolder).videoIcon.setVisibility( View.GONE );
            }
            ((MediaViewHolder) viewHolder).preview.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the owning post, then sends the whole post list as JSON together with
                    // that post's index and the media item's index within the post; indexOf gives
                    // -1 when no element equals it. One activity is started for each matching
                    // post.
                    for (int i = 0; i < userPosts.size(); i++) {
                        if (userPosts.get( i ).getId().equals( mediaItems.get( position - 1 ).getPostId() )) {
                            Intent in = new Intent( MyApplication.getCurrentActivity(), InstaPreviewActivity.class );
                            Gson gson = new Gson();
                            String array = gson.toJson( userPosts );
                            AppLog.logError( "Apos", ">>>" + i );
                            in.putExtra( "s_path", path );
                            in.putExtra( "pos", i );
                            in.putExtra( "imgpos", userPosts.get( i ).getMediaList().indexOf( mediaItems.get( index ) ) );
                            in.putExtra( "array", array );
                            MyApplication.getCurrentActivity().startActivity( in );
                        }
                    }
                }
            } );
        } else if (viewHolder instanceof HeaderViewHolder) {
            // The list button forwards to the listener, and the grid button gets the white round
            // background that marks the grid view as current.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

            headerViewHolder.listButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onHeaderClick();
                }
            } );
            headerViewHolder.gridButton.setBackgroundResource( R.drawable.insta_circle_base_white_round );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Must use the same numbers that getItemViewType returns; any other value throws.
        if (viewType == 1) {
            viewHolder = new MediaViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.adapter_insta_grid_post, viewGroup, false ) );
        } else if (viewType == 0) {
            viewHolder = new HeaderViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.adapter_insta_header_post_grid_, viewGroup, false ) );
        } else {
            throw new RuntimeException( "There is no type that matches the type " + viewType + "!" );
        }

        return viewHolder;
    }

    /**
     * Lets the host screen react to the header's list button.
     */
    public interface PostActionListener {
        void onHeaderClick();
    }

    /**
     * Views of one media cell, looked up once when the cell is inflated.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public ImageView videoIcon;
        public LinearLayout failedLayout;
        public ImageView profileImage;
        public ImageView moreButton;
        public TextView userName;

        public MediaViewHolder(View itemView) {
            super( itemView );

            preview = itemView.findViewById( R.id.ivPreviewMedia );
            videoIcon = itemView.findViewById( R.id.ivVideo );
            failedLayout = itemView.findViewById( R.id.lltMediaFailed );
            profileImage = itemView.findViewById( R.id.ivUserProfile );
            userName = itemView.findViewById( R.id.tvUserName );
            moreButton = itemView.findViewById( R.id.ivMore );
        }
    }

    /**
     * Holds the header's grid and list buttons.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout gridButton;
        public LinearLayout listButton;

        public HeaderViewHolder(View itemView) {
            super( itemView );

            gridButton = itemView.findViewById( R.id.lltGrid );
            listButton = itemView.findViewById( R.id.lltList );

            ImageView gridImageView = itemView.findViewById( R.id.ivGrid );
            ImageView listImageView = itemView.findViewById( R.id.ivList );

        }
    }

    /**
     * Opens the popup menu for one cell, keeping the adapter, holder, position, media index and
     * preview path from the time the cell was bound.
     */
    public class PostMenuClickListener implements View.OnClickListener {
        public final InstaGridAdapter adapter;
        public final MediaViewHolder holder;
        public final int position;
        public final int index;
        public final String path;

        public PostMenuClickListener(InstaGridAdapter adapter, MediaViewHolder holder, int position, int index, String path) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            this.index = index;
            this.path = path;
        }


        @Override
        public void onClick(View v) {
            // The popup is anchored to the cell's more button.
            PopupMenu popupMenu = new PopupMenu( MyApplication.getCurrentActivity(), holder.moreButton );
            popupMenu.getMenuInflater().inflate( R.menu.instagram_popup_menu, popupMenu.getMenu() );

            // Runs before show() so the helper already has icons turned on when the menu first
            // appears.
            forceShowPopupIcons( popupMenu );

            popupMenu.setOnMenuItemClickListener( new PostMenuItemListener( this ) );

            popupMenu.show();
        }


        /**
         * Handles the popup's four actions; it reaches the adapter and the bound values through
         * clickListener.
         */
        public class PostMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            public final PostMenuClickListener clickListener;

            public PostMenuItemListener(PostMenuClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @SuppressLint ( "WrongConstant" )
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // true marks the click as handled; some successful branches here still return
                // false.
                switch (item.getItemId()) {
                    case R.id.menu_repost:
                        String message;
                        String tag;

                        // Repost logs the media file path under a tag chosen by whether the item
                        // is a video.
                        if (clickListener.adapter.mediaItems.get( clickListener.index ).isVideo()) {
                            tag = "INSTATYAPE_V";
                            message = "|." + clickListener.adapter.mediaItems.get( clickListener.index ).getFilePath();
                        } else {
                            tag = "INSTATYAPE_I";
                            message = "|." + clickListener.adapter.mediaItems.get( clickListener.index ).getFilePath();
                        }

                        AppLog.logError( tag, message );

                        // Both branches take getFilePath, so repost sends the full media file,
                        // never the thumbnail.
                        String mediaPath = clickListener.adapter.mediaItems.get( clickListener.index ).isVideo() ? clickListener.adapter.mediaItems.get( clickListener.index ).getFilePath() : clickListener.adapter.mediaItems.get( clickListener.index ).getFilePath();

                        File file = new File( mediaPath );
                        if (file.exists()) {
                            FileProvider.getUriForFile( MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", file );
                            String MediaTypecustum;
                            // The media type comes from the file extension: ".mp4", or an ending
                            // of mkv, mov, gif, 3gp, avi or flv, counts as video and everything
                            // else as image. Example: "clip.GIF" is lowercased and becomes video.
                            if (file.getAbsolutePath().toLowerCase().endsWith( ".mp4" ) || file.getAbsolutePath().toLowerCase().endsWith( "mkv" ) ||
                                    file.getAbsolutePath().toLowerCase().endsWith( "mov" ) ||
                                    file.getAbsolutePath().toLowerCase().endsWith( "gif" ) ||
                                    file.getAbsolutePath().toLowerCase().endsWith( "3gp" ) ||
                                    file.getAbsolutePath().toLowerCase().endsWith( "avi" ) ||
                                    file.getAbsolutePath().toLowerCase().endsWith( "flv" ))
                            {
                                MediaTypecustum = "video";
                            } else {
                                MediaTypecustum = "image";
                            }
                            Uri imageUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile( MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName() + "", file );
                                try {
                                    Intent shareIntent = new Intent( Intent.ACTION_SEND );
                                    shareIntent.setType( MediaTypecustum + "/*" );
                                    // setPackage limits the share to the Instagram app; when it is
                                    // not installed, startActivity throws
                                    // ActivityNotFoundException and a toast is shown instead.
                                    shareIntent.setPackage( "com.instagram.android" );
                                    shareIntent.putExtra( android.content.Intent.EXTRA_STREAM, imageUri );
                                    shareIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                                    MyApplication.getCurrentActivity().startActivity( shareIntent );
                                    return true;
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText( MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT ).show();
                                    return true;
                                }
                            } else {
                                imageUri = Uri.parse( "file://" + file.getAbsolutePath() );
                                try {
                                    Intent shareIntent = new Intent( Intent.ACTION_SEND );
                                    shareIntent.setType( MediaTypecustum + "/*" );
                                    shareIntent.setPackage( "com.instagram.android" );
                                    shareIntent.putExtra( android.content.Intent.EXTRA_STREAM, imageUri );
                                    MyApplication.getCurrentActivity().startActivity( shareIntent );
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText( MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT ).show();
                                }
                            }
                        }

                        return false;
                    case R.id.menu_share:
                        // Share uses the bound preview path, so for a video cell the thumbnail
                        // image is shared rather than the video.
                        File shareFile = new File( clickListener.path );

                        if (shareFile.exists()) {
                            // The URI authority is the package name plus ".provider", and the MIME
                            // type is read from the content resolver for that URI.
                            Uri imageUri = FileProvider.getUriForFile( MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", shareFile );
                            MyApplication.getCurrentActivity().startActivity( ShareCompat.IntentBuilder.from( MyApplication.getCurrentActivity() )
                                    .setStream( imageUri )
                                    .getIntent()
                                    .setAction( Intent.ACTION_SEND )
                                    .setDataAndType( imageUri, MyApplication.getCurrentActivity().getContentResolver().getType( imageUri ) )
                                    .addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION ) );
                            return true;
                        } else {
                            // A missing file only shows a toast and returns false.
                            Toast.makeText( MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString( R.string.file_not_exist ), Toast.LENGTH_SHORT ).show();
                        }
                        return false;
                    case R.id.menu_delete:
                        // Only asks for confirmation; the row and file deletion happen in
                        // DeleteConfirmListener. The "no" button has no listener, so it just
                        // closes the dialog.
                        for (int z = 0; z < clickListener.adapter.userPosts.size(); z++) {
                            if (clickListener.adapter.userPosts.get( z ).getId().equals( clickListener.adapter.mediaItems.get( clickListener.position - 1 ).getPostId() )) {
                                final int finalZ = z;
                                androidx.appcompat.app.AlertDialog.Builder object = new androidx.appcompat.app.AlertDialog.Builder( MyApplication.getCurrentActivity(), R.style.AppAlertDialog );
                                object.setTitle( R.string.delete_post_title );
                                object.setMessage( MyApplication.getCurrentActivity().getResources().getString( R.string.delete_post ) );
                                object.setPositiveButton( MyApplication.getCurrentActivity().getString( R.string.yes ), new DeleteConfirmListener( this, finalZ ) );
                                object.setNegativeButton( MyApplication.getCurrentActivity().getString( R.string.no ), null );
                                object.show();
                            }
                        }
                        return false;
                    case R.id.menu_copy_caption:
                        for (int z = 0; z < clickListener.adapter.userPosts.size(); z++) {
                            if (clickListener.adapter.userPosts.get( z ).getId().equals( clickListener.adapter.mediaItems.get( clickListener.position - 1 ).getPostId() )) {
                                // requireNonNull throws right away if the clipboard service is
                                // unavailable.
                                ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull( MyApplication.getAppContext().getSystemService( Context.CLIPBOARD_SERVICE ) );
                                // The caption is copied as plain text with an empty label.
                                clipboard.setPrimaryClip( ClipData.newPlainText( "", clickListener.adapter.userPosts.get( z ).getCaption() ) );

                                Toast.makeText( MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString( R.string.caption_copied ), Toast.LENGTH_SHORT ).show();
                            }
                        }
                        return false;
                    default:
                        return false;
                }

            }


            /**
             * Runs when delete is confirmed and removes the post at postIndex from the database,
             * the grid and the disk.
             */
            public class DeleteConfirmListener implements DialogInterface.OnClickListener {
                public final PostMenuItemListener menuItemListener;
                public final int postIndex;

                public DeleteConfirmListener(PostMenuItemListener menuItemListener, int postIndex) {
                    this.menuItemListener = menuItemListener;
                    this.postIndex = postIndex;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens a writable database, deletes the row whose id matches the post's id as
                    // a bound argument, and closes it again.
                    menuItemListener.clickListener.adapter.database = new PostDatabaseHelper( MyApplication.getAppContext() ).getWritableDatabase();
                    menuItemListener.clickListener.adapter.database.execSQL( "DELETE FROM posts WHERE id = ?", new Object[]{ menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getId() } );
                    menuItemListener.clickListener.adapter.database.close();
                    // Removes the tapped cell first; the removeAll below then removes any other
                    // media of the same post from the grid.
                    menuItemListener.clickListener.adapter.mediaItems.remove( menuItemListener.clickListener.position - 1 );
                    menuItemListener.clickListener.adapter.notifyDataSetChanged();

                    // For each media item of the post, deletes the file and the thumbnail when
                    // their paths are non-null and non-empty, and runs MediaScanner on each path
                    // so the system media index can pick up the change.
                    for (int k = 0; k < menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().size(); k++) {
                        if (menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getFilePath() != null && !menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getFilePath().equals( "" )) {
                            new File( menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getFilePath() ).delete();
                            new MediaScanner( MyApplication.getCurrentActivity(), new File( menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getFilePath() ) );
                        }
                        if (menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getThumbnailPath() != null && !menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getThumbnailPath().equals( "" )) {
                            new File( menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getThumbnailPath() ).delete();
                            new MediaScanner( MyApplication.getCurrentActivity(), new File( menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList().get( k ).getThumbnailPath() ) );
                        }
                    }
                    Toast.makeText( MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString( R.string.files_deleted ), Toast.LENGTH_SHORT ).show();

                    // removeAll matches entries using ModelMedia's equals.
                    menuItemListener.clickListener.adapter.mediaItems.removeAll( menuItemListener.clickListener.adapter.userPosts.get( postIndex ).getMediaList() );
                    menuItemListener.clickListener.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
