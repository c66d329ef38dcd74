/*
 * Drives the contextual action bar shown while items are selected in one of three media lists:
 * image, video or saved. The constructor picks the fragment and adapter pair to act on from the
 * runtime simple class name of the fragment in the FragmentHolder, and every callback switches on
 * that same name. Select all goes to the fragment, save copies the checked files with FileUtils
 * (on the saved list it becomes a confirmed delete), and share passes the checked paths to
 * PermissionUtils.shareFiles. Ending the mode clears the adapter selection and the fragment's
 * action mode references.
 */
package com.example.videostatus.whatsapp_saver.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.example.videostatus.whatsapp_saver.fragments.VideoFragment;
import com.r15.provideomaker.R;

import video.status.app.saver.adapter.AdapterHolder;
import video.status.app.saver.adapter.MediaAdapter;
import video.status.app.saver.adapter.SavedAdapter;
import video.status.app.saver.adapter.VideoAdapter;
import video.status.app.saver.helper.PermissionUtils;
import video.status.app.saver.model.MediaItem;
import app.creations.util.FileUtils;
import video.status.app.saver.util.FragmentHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Context must be an AppCompatActivity for sharing and a FragmentActivity for ending the image
 * mode, because both paths cast it without a check.
 */
public class ToolbarActionModeCallback implements ActionMode.Callback {

    public Context context;
    public SavedAdapter savedAdapter;
    public VideoAdapter videoAdapter;
    public MediaAdapter imageAdapter;
    /**
     * Set only for the saved list; onPrepareActionMode compares it to turn the save item into a
     * delete item.
     */
    public String selectedFragmentName="";
    /**
     * Key for every switch in this class; it stays "NA" when the holder has no fragment, and then
     * no case matches.
     */
    public String FragmentClassName="";
    public SavedFragment savedFragment;
    public ImageFragment imageFragment;
    public VideoFragment videoFragment;
    /**
     * Only the fragment and adapter pair that matches the fragment's class name is assigned; the
     * other two pairs stay null, so each later switch case may touch only the fields set by its
     * own case.
     */
    public ToolbarActionModeCallback(Context context, AdapterHolder<?> holder, ArrayList<MediaItem> mMediaList, FragmentHolder<?> fragmentHolder) {

        this.context = context;
        this.savedAdapter = savedAdapter;
        // Uses getSimpleName, so the match is on the exact class: a subclass or renamed fragment
        // matches no case and leaves every pair null.
        FragmentClassName =fragmentHolder.getFragment()!=null? fragmentHolder.getFragment().getClass().getSimpleName():"NA";


        // Each case casts the holder's adapter to the type paired with that fragment, so a holder
        // whose adapter does not match throws ClassCastException here.
        switch (FragmentClassName){
            case "ImageFragment":
                imageFragment=(ImageFragment) fragmentHolder.getFragment();
                imageAdapter=(MediaAdapter) holder.getAdapter();
                break;
            case "VideoFragment":
                videoFragment=(VideoFragment) fragmentHolder.getFragment();
                videoAdapter=(VideoAdapter) holder.getAdapter();
                break;
            case "SavedFragment":
                selectedFragmentName="SavedFragment";
                savedFragment=(SavedFragment) fragmentHolder.getFragment();
                savedAdapter=(SavedAdapter) holder.getAdapter();
                break;
        }



    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the inflated menu.
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Share, save and select all are all forced to show on the bar rather than in the
        // overflow.
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The saved list reuses the save item as a delete item by swapping its icon and title; its
        // item id stays action_save, so onActionItemClicked tells them apart by FragmentClassName.
        if (selectedFragmentName.equalsIgnoreCase("SavedFragment")){
            menu.findItem(R.id.action_save).setIcon(R.drawable.delete_action);
            menu.findItem(R.id.action_save).setTitle("Delete");
        }else {
            menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.action_select_all:

                // Select all is handled by the fragment's onAllListItemSelected, and isAllSelected
                // is then read back from the adapter count: a count of 0 gives false and any count
                // above 0 gives true.
                switch (FragmentClassName){
                    case "ImageFragment":
                        List<MediaItem> mediaItems = new ArrayList<>();
                        imageAdapter.getSelectedItems();
                        imageFragment.onAllListItemSelected();

                        if(imageAdapter.getSelectedCount()<=0){
                            imageFragment.isAllSelected = false;
                        }else{
                            imageFragment.isAllSelected = true;
                        }

                        return true;

                    case "VideoFragment":
                        videoAdapter.getSelectedItems();
                        videoFragment.onAllListItemSelected();

                        if(videoAdapter.getSelectedCount()<=0){
                            videoFragment.isAllSelected = false;
                        }else{
                            videoFragment.isAllSelected = true;
                        }



                        return true;
                    case "SavedFragment":
                        savedAdapter.getSelectedItems();
                        savedFragment.onAllListItemSelected();


                        if(savedAdapter.getSelectedCount()<=0){
                            savedFragment.isAllSelected = false;
                        }else{
                            savedFragment.isAllSelected = true;
                        }

                        return true;

                }


                // Reached only when no fragment case matched, and it falls through to the final
                // return false.
                break;

            case R.id.action_save:
                switch (FragmentClassName){


                    case "ImageFragment":
                        // The walk runs from the last entry to the first; keyAt(i) is the adapter
                        // position and valueAt(i) says whether it is still checked, so entries
                        // stored as false are skipped.
                        SparseBooleanArray mImageSelectedCount = imageAdapter.getSelectedItems();
                        Log.d("TAG", "ImageFragment : "+mImageSelectedCount.size());
                        for (int i = mImageSelectedCount.size() - 1; i >= 0; i--) {
                            if (mImageSelectedCount.valueAt(i)) {
                                new FileUtils(context).copy(new File(imageAdapter.getItem(mImageSelectedCount.keyAt(i)).getPath()));
                            }
                        }
                           // The toast is shown after the loop whether or not any file was copied.
                           Toast.makeText(context, context.getString(R.string.img_down_msg), Toast.LENGTH_SHORT).show();
                        break;
                    case "VideoFragment":
                        SparseBooleanArray mVideoSelectedCount = videoAdapter.getSelectedItems();
                        Log.d("TAG", "VideoFragment : "+mVideoSelectedCount.size());
                        for (int i = mVideoSelectedCount.size() - 1; i >= 0; i--) {
                            if (mVideoSelectedCount.valueAt(i)) {
                                new FileUtils(context).copy(new File(videoAdapter.getItem(mVideoSelectedCount.keyAt(i)).getPath()));
                            }
                        }
                        Toast.makeText(context, context.getString(R.string.vdo_down_msg), Toast.LENGTH_SHORT).show();
                        break;
                    case "SavedFragment":
                        // On the saved list this item deletes instead of copying, and a
                        // confirmation dialog comes first.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context,R.style.AppAlertDialogWa);
                        builder1.setTitle(R.string.deletetitle);
                        builder1.setMessage(context.getResources().getString(R.string.deleteAll));
                        SparseBooleanArray mImageSelectedCount1 = savedAdapter.getSelectedItems();
                        // On confirm, each checked entry's file is deleted and the fragment is
                        // refreshed after each one; an exception for one entry is printed, and the
                        // loop moves on to the next. The boolean from delete() is not checked.
                        builder1.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = mImageSelectedCount1.size() - 1; i >= 0; i--) {
                                    if (mImageSelectedCount1.valueAt(i)) {
                                        try {
                                            File file = new File(savedAdapter.getItem(mImageSelectedCount1.keyAt(i)).getPath());
                                            file.delete();
                                            savedFragment.refresh();
                                        }catch (Exception e){
                                            try {
                                                e.printStackTrace();
                                            } catch (Resources.NotFoundException er){
                                                er.printStackTrace();
                                            }
                                        }

                                    }
                                }
                            }
                        });
                        // A null listener means Cancel only dismisses the dialog.
                        builder1.setNegativeButton(context.getString(R.string.cancel_btn), null);
                        builder1.show();
                        // show() returns at once, so this refresh runs before the user picks a
                        // button.
                        savedFragment.refresh();
                        break;
                    default:
                        // Returning false for an unknown fragment leaves the action mode open.
                        return false;
                }
                // Finishing the mode calls onDestroyActionMode, which clears the adapter
                // selection.
                mode.finish();
                return true;
            case R.id.action_share:
                switch (FragmentClassName){
                    case "ImageFragment":
                        ArrayList<String> files = new ArrayList<>();
                        SparseBooleanArray mSelectedImages = imageAdapter.getSelectedItems();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        sendIntent.setType("image/jpeg");

                        ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
                        for (int i = mSelectedImages.size()-1 ; i >=0; i--) {
                            if (mSelectedImages.valueAt(i)) {
                                // the inner loop reuses i, so the outer loop ends after it
                                for (i = mSelectedImages.size()-1; i >=0; i--) {
                                    if (mSelectedImages.valueAt(i)) {
                                        files.add(imageAdapter.getItem(mSelectedImages.keyAt(i)).getPath());
                                    }
                                }
                            }
                            // The limit is strict: 29 paths are shared, while 30 or more show the
                            // toast and nothing is shared.
                            if(files.size()<30) {
                                // The cast requires the Context to be an AppCompatActivity; any
                                // other Context throws here.
                                PermissionUtils.shareFiles((AppCompatActivity) context, files);
                            }else{
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        mode.finish();

                        return true;

                    case "VideoFragment":
                        ArrayList<String> videofiles = new ArrayList<>();
                        SparseBooleanArray mSelectedVideos = videoAdapter.getSelectedItems();
                        Intent videoSendIntent = new Intent();
                        videoSendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        videoSendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        videoSendIntent.setType("video/mp4");

                        for (int i = mSelectedVideos.size()-1 ; i >=0; i--) {
                            if (mSelectedVideos.valueAt(i)) {
                                // the inner loop reuses i, so the outer loop ends after it
                                for (i = mSelectedVideos.size()-1; i >=0; i--) {
                                    if (mSelectedVideos.valueAt(i)) {
                                        videofiles.add(videoAdapter.getItem(mSelectedVideos.keyAt(i)).getPath());
                                    }
                                }
                            }
                            // Same strict limit as the image case: 29 videos are shared, and 30
                            // bring up the toast.
                            if(videofiles.size()<30) {
                                PermissionUtils.shareFiles((AppCompatActivity) context, videofiles);
                            }else{
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        mode.finish();
                        return true;

                    case "SavedFragment":
                        ArrayList<String> savedFilessahre = new ArrayList<>();
                        SparseBooleanArray mSavedSelectedImages = savedAdapter.getSelectedItems();
                        Intent sendsavedIntent = new Intent();
                        sendsavedIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendsavedIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        sendsavedIntent.setType("image/jpeg");

                        ArrayList<Parcelable> urisSaved = new ArrayList<Parcelable>();
                        for (int i = mSavedSelectedImages.size()-1 ; i >=0; i--) {
                            if (mSavedSelectedImages.valueAt(i)) {
                                        // the inner loop reuses i, so the outer loop ends after it
                                        for (i = mSavedSelectedImages.size()-1; i >=0; i--) {
                                            if (mSavedSelectedImages.valueAt(i)) {
                                                savedFilessahre.add(savedAdapter.getItem(mSavedSelectedImages.keyAt(i)).getPath());

                                            }
                                        }
                                    }
                                    // Same limit of fewer than 30 paths applies to the saved list.
                                    if(savedFilessahre.size()<30) {
                                        PermissionUtils.shareFiles((AppCompatActivity) context, savedFilessahre);
                                    }else{
                                        Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                mode.finish();

                        return true;



                }




                // Reached only when no fragment case matched, giving the final return false.
                break;

            default:
                return false;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Each case clears the adapter selection, then clears the fragment's action mode through
        // setNullToActionMode and the static mActionMode, then recomputes isAllSelected.
        Log.e("TAG","onDestroyActionMode");

        switch (FragmentClassName){
            case "ImageFragment":
                Log.e("TAG","WAonDestroyActionMode");
                imageAdapter.clearSelection();

                // The image case finds its fragment by container id through the activity's support
                // FragmentManager instead of the stored imageFragment, so the Context must be a
                // FragmentActivity.
                Fragment fragmentimage = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (fragmentimage != null) ((ImageFragment) fragmentimage).setNullToActionMode();
                ImageFragment.mActionMode = null;

                // The count is read just after clearSelection, and isAllSelected follows it: 0
                // gives false.
                if(imageAdapter.getSelectedCount()<=0){
                    imageFragment.isAllSelected = false;
                }else{
                    imageFragment.isAllSelected = true;
                }

                break;

            case "VideoFragment":
                Log.e("TAG","WAonDestroyActionMode");
                videoAdapter.clearSelection();

                // Unlike the image case, the video case uses the fragment stored by the
                // constructor.
                Fragment fragment = videoFragment;
                if (fragment != null) ((VideoFragment) fragment).setNullToActionMode();
                VideoFragment.mActionMode = null;

                // Same rule as the image case, applied to the video adapter's count after
                // clearing.
                if(videoAdapter.getSelectedCount()<=0){
                    videoFragment.isAllSelected = false;
                }else{
                    videoFragment.isAllSelected = true;
                }
                break;
            case "SavedFragment":
                Log.e("TAG","WAonDestroyActionMode");
                savedAdapter.clearSelection();

                // The saved case also uses the fragment stored by the constructor.
                Fragment fragmentSaved = savedFragment;
                if (fragmentSaved != null) ((SavedFragment) fragmentSaved).setNullToActionMode();
                SavedFragment.mActionMode = null;

                // Same rule applied to the saved adapter's count after clearing.
                if(savedAdapter.getSelectedCount()<=0){
                    savedFragment.isAllSelected = false;
                }else{
                    savedFragment.isAllSelected = true;
                }
                break;
        }




    }
}
