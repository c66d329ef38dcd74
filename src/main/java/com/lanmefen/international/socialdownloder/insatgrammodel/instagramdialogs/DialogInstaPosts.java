/*
 * Bundles the click handlers of a dialog showing one saved post. They toggle the caption between
 * three lines and full length, copy the caption to the clipboard, and set the current page's image
 * as wallpaper. They also share the current page's file and open the author's profile. Each
 * handler is a static class whose public dialog field supplies shared state: post for data, pager
 * for the media item on screen, and caption with expanded for the caption's state. Handlers acting
 * on the current page index post's media list by pager.getCurrentItem(), so the pager must list
 * the same media in the same order. Every handler first increments the application's click
 * counter.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class DialogInstaPosts extends Dialog {


    public ModelPosts post;
    public SQLiteDatabase database;
    public OnPostDeleteListener deleteListener;
    /**
     * True while the caption shows all lines; only CaptionToggle flips it.
     */
    public boolean expanded;
    public ViewPager pager;
    public TextView caption;

    protected DialogInstaPosts() {
        super(null);
    }

    public interface OnPostDeleteListener {
        /**
         * Triggered after a post and its media files have been deleted
         *
         * @param files media of the deleted post
         */
        void onPostsDeleted(ArrayList<ModelMedia> files);
    }

    /**
     * Switches the caption between a three-line ellipsized preview and unlimited lines. expanded
     * records which state is showing, so its starting value must match the caption's initial
     * layout.
     */
    static class CaptionToggle implements View.OnClickListener {
        public DialogInstaPosts dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            if (this.dialog.expanded) {
                this.dialog.caption.setMaxLines(3);
                this.dialog.caption.setEllipsize(TextUtils.TruncateAt.END);
                this.dialog.expanded = false;
                // Returning here keeps the collapse path from falling into the expand path below.
                return;
            }
            this.dialog.caption.setMaxLines(Integer.MAX_VALUE);
            this.dialog.caption.setEllipsize(null);
            this.dialog.expanded = true;
        }
    }

    static class CaptionCopier implements View.OnClickListener {
        public DialogInstaPosts dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            // A null clipboard service makes requireNonNull throw before anything is copied.
            ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService("clipboard");
            Objects.requireNonNull(clipboard);
            clipboard.setPrimaryClip(ClipData.newPlainText("", this.dialog.post.getCaption()));
            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    static class WallpaperSetter implements View.OnClickListener {
        public DialogInstaPosts dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            // Videos are refused with a toast; only image items reach the confirmation prompt.
            if (this.dialog.post.getMediaList().get(this.dialog.pager.getCurrentItem()).isVideo()) {
                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.videos_wallpaper), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.MyDialogTheme);
                builder.setTitle(R.string.confirm_set_wallpaper);
                builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.confirm_set_wallpaper_message));
                builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyApplication.getInstance().clickCount++;
                        // The current item is read again when the user confirms, so the wallpaper
                        // uses the page showing at that moment, not the one at the first tap.
                        File imageFile = new File(dialog.post.getMediaList().get(dialog.pager.getCurrentItem()).getFilePath());
                        // Decoding runs before the existence check. For a missing file the bitmap
                        // is null, and the else branch reports file not found without using it.
                        Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());
                        if (imageFile.exists()) {
                            try {
                                // An IOException from setBitmap is caught and reported with the
                                // wallpaper-not-set toast.
                                myWallpaperManager.setBitmap(myBitmap);
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_not_set), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
                builder.show();
            }
        }
    }

    static class MediaSharer implements View.OnClickListener {
        public DialogInstaPosts dialog;

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View v) {
            MyApplication.getInstance().clickCount++;
            // Shares only the page currently shown; a missing file gets the file-not-found toast
            // instead.
            File fileWithinMyDir = new File(this.dialog.post.getMediaList().get(this.dialog.pager.getCurrentItem()).getFilePath());
            if (fileWithinMyDir.exists()) {
                // The file is exposed through FileProvider under the authority packageName +
                // ".provider", which must match a declared provider or the call throws. The intent
                // grants read permission on that URI so the receiving app can open it.
                Uri contentUri = FileProvider.getUriForFile(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", fileWithinMyDir);
                Activity activity = MyApplication.getCurrentActivity();
                Activity sourceActivity = MyApplication.getCurrentActivity();
                Objects.requireNonNull(sourceActivity);
                // The MIME type comes from the content resolver for the provider URI, and the
                // action is set to SEND on the ShareCompat intent.
                activity.startActivity(ShareCompat.IntentBuilder.from(sourceActivity).setStream(contentUri).getIntent().setAction("android.intent.action.SEND").setDataAndType(contentUri, MyApplication.getCurrentActivity().getContentResolver().getType(contentUri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                return;
            }
            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    static class ProfileOpener implements View.OnClickListener {
        public DialogInstaPosts dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount++;
            // First tries the _u profile URL, restricted to the Instagram app package. If no
            // activity handles it, ActivityNotFoundException triggers a fallback to the plain
            // profile URL with no package, which any app handling the link may open.
            String instagramPackage = "com.instagram.android";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/" + this.dialog.post.getUsername()));
            intent.setPackage(instagramPackage);
            try {
                MyApplication.getCurrentActivity().startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                MyApplication.getCurrentActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/" + this.dialog.post.getUsername())));
            }
        }
    }
}
