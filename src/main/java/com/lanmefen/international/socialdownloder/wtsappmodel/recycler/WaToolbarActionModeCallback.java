/*
 * Drives the contextual action bar shown while items are selected in one of three list screens: a
 * saved screen, an image screen and a video screen. The constructor picks the screen from the
 * simple class name of the fragment in the second holder and casts the first holder's value to
 * that screen's adapter. Each later callback branches on that same name. On the saved screen the
 * save item becomes a delete that runs DeleteFilesTask after confirmation; on the video screen it
 * copies files in VideoDownloadTask; on the image screen it copies them on the UI thread.
 * selectedItems is shared state: the click handler writes it and both tasks read it later, and
 * onDestroyActionMode clears the selection and resets each fragment's static action mode and
 * all-selected flag.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.recycler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.videos.adapter.ImageItemsHolder;
import app.videos.adapter.SavedItemsHolder;
import app.videos.adapter.ValueHolder;
import app.videos.adapter.VideoAdapter;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import app.videos.util.MediaShareHelper;
import app.creations.util.FileUtils;
import app.videos.adapter.ValueHolder;

import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappVideo;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.WhtsappImageFragment;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The framework calls onCreateActionMode once when the mode starts, onPrepareActionMode after it
 * and on each invalidation, onActionItemClicked for every tapped item, and onDestroyActionMode
 * when the mode ends.
 */
public class WaToolbarActionModeCallback implements ActionMode.Callback{

    public Context context;

    /**
     * Only the holder and fragment that match fragmentName are assigned; the other four stay null,
     * so every method below follows the same name switch before touching them.
     */
    public SavedItemsHolder savedItems;
    public ImageItemsHolder imageItems;
    public VideoAdapter videoItems;
    /**
     * Written by the click handler before each action and read afterwards by DeleteFilesTask and
     * VideoDownloadTask from a pool thread.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Left empty except on the saved screen; onPrepareActionMode tests it to turn the save item
     * into a delete item.
     */
    public String fragmentTag = "";
    public FragmentWhtsappSaved savedFragment;
    public WhtsappImageFragment imageFragment;
    public FragmentWhtsappVideo videoFragment;

    /**
     * Each switch in this class keys on this value; a value matching no case makes the click
     * handlers return false.
     */
    public String fragmentName = "";

    public WaToolbarActionModeCallback(Context context, ValueHolder<?> valueHolder, ArrayList<WTSImageModel> CurStatus, ValueHolder<?> fragmentProvider) {
        this.context = context;
        this.savedItems = savedItems;

        // A null fragment gives "NA", which no case below matches, so no holder or fragment field
        // gets set.
        fragmentName = fragmentProvider.getValue() != null ? fragmentProvider.getValue().getClass().getSimpleName() : "NA";

        // The case strings must equal the fragments' simple class names exactly; renaming one of
        // those classes drops that screen out of every switch.
        switch (fragmentName) {
            case "FragmentWhtsappSaved":
                fragmentTag = "FragmentWhtsappSaved";
                savedFragment = (FragmentWhtsappSaved) fragmentProvider.getValue();
                // The cast assumes the holder matches the fragment: a FragmentWhtsappSaved
                // provider needs a SavedItemsHolder value, otherwise this throws
                // ClassCastException.
                savedItems = (SavedItemsHolder) valueHolder.getValue();
                break;
            case "WhtsappImageFragment":
                imageFragment = (WhtsappImageFragment) fragmentProvider.getValue();
                imageItems = (ImageItemsHolder) valueHolder.getValue();
                break;
            case "FragmentWhtsappVideo":
                videoFragment = (FragmentWhtsappVideo) fragmentProvider.getValue();
                videoItems = (VideoAdapter) valueHolder.getValue();
                break;
        }
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // One shared menu serves all three screens; onPrepareActionMode adjusts it per screen.
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Share and select-all are pinned as action buttons on every screen.
        menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // On the saved screen the save slot is reused as delete: its icon and title change here,
        // and onActionItemClicked routes it to the confirmation dialog through actiontag 0.
        if (fragmentTag.equalsIgnoreCase("FragmentWhtsappSaved")) {
            menu.findItem(R.id.action_save).setIcon(R.drawable.ic_delete_action);
            menu.findItem(R.id.action_save).setTitle("Delete");
        }else {
            menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.findItem(R.id.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        // actiontag maps fragmentName to 0 for saved, 2 for image, 1 for video and -1 otherwise;
        // only the save/delete branch reads it, while the other branches switch on fragmentName
        // directly.
        int actiontag = 0;
        switch (fragmentName) {
            case "FragmentWhtsappSaved":
                actiontag = 0;
                break;
            case "WhtsappImageFragment":
                actiontag = 2;
                break;
            case "FragmentWhtsappVideo":
                actiontag = 1;
                break;
            default:
                actiontag = -1;
                break;
        }

        switch (id) {

            case R.id.action_save:
                switch (actiontag) {
                    case 0:
                        // Only the positive button starts DeleteFilesTask; the negative button has
                        // a null listener, so cancelling just closes the dialog.
                        AlertDialog.Builder delbuilder =
                                new AlertDialog.Builder
                                        (context, R.style.AppAlertDialogWa);
                        delbuilder.setTitle(R.string.deletetitle);
                        delbuilder.setMessage(
                                context.getResources()
                                        .getString(R.string.deleteAll));
                        // Captured before the dialog is answered; DeleteFilesTask reads this field
                        // later from its worker thread.
                        selectedItems = savedItems.getSelectedItems();
                        Log.e("TagSelected", selectedItems.size() + "");



                        delbuilder.setPositiveButton(context.getString
                                        (R.string.delete_btn),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog
                                            , int which) {
                                        DeleteFilesTask task = new
                                                DeleteFilesTask();
                                        // THREAD_POOL_EXECUTOR runs the task in parallel instead
                                        // of queueing it behind other AsyncTasks on the default
                                        // serial executor.
                                        task.executeOnExecutor
                                                (AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });

                        // set negative Button Action
                        delbuilder.setNegativeButton(context.getString(R.string.cancel_btn),
                                null);
                        delbuilder.show();
                        savedFragment.refresh();

                        // The mode ends straight after the dialog is shown, without waiting for
                        // the answer, so onDestroyActionMode runs while the dialog is still open.
                        mode.finish();
                        return true;
                    case 1:

                        // Copying is handed to VideoDownloadTask; the toast and list redraw happen
                        // later in its onPostExecute.
                        selectedItems = videoItems.getSelection();
                        Log.d("TAG", "VideoFragment : " + selectedItems.size());


                        VideoDownloadTask videoDownloadTask = new VideoDownloadTask();
                        videoDownloadTask.executeOnExecutor
                                (AsyncTask.THREAD_POOL_EXECUTOR);

                        mode.finish();
                        return true;
                    case 2:
                        selectedItems = imageItems.getSelectedItems();
                        Log.d("TAG", "ImageFragment : " + selectedItems.size());
                        // Copies run inline on the UI thread, walking the sparse array from its
                        // last index down; keyAt gives the adapter position and valueAt whether it
                        // is checked, so for entries {2: true, 5: false} only position 2 is copied
                        // and marked saved.
                        for (int i = (selectedItems.size() - 1);
                             i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                File filePath = new File(imageItems.getItem(selectedItems.keyAt(i)).getPath());
                                new FileUtils(context).copy(filePath);
                                imageItems.getItem(selectedItems.keyAt(i)).setSaved(true);
                                // The list is redrawn once per copied item so the new saved mark
                                // appears.
                                imageItems.notifyDataSetChanged();
                            }
                        }
                        // The toast is shown even when no entry was checked.
                        Toast.makeText(context, context.getString(R.string.img_down_msg), Toast.LENGTH_SHORT).show();
                        mode.finish();
                        return true;
                    default:

                        return false;
                }


            // Select-all lets the fragment toggle the selection, then reads the adapter's count
            // afterwards: zero means everything was cleared, so the plain icon returns; otherwise
            // the title becomes, for example, "7 selected".
            case R.id.action_select_all:
                Log.e("TAGGAGGAGGAGA", "clic");
                switch (fragmentName) {
                    case "FragmentWhtsappSaved":
                        selectedItems = savedItems.getSelectedItems();
                        savedFragment.onAllListItemSelected(item);

                        if (savedItems.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            savedFragment.isAllSelected = false;

                        } else {
                            // mActionMode is a static field on the fragment class, so this needs
                            // the fragment to have stored the running mode; onDestroyActionMode
                            // sets it back to null.
                            FragmentWhtsappSaved.mActionMode.setTitle(savedItems.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            savedFragment.isAllSelected = true;
                        }
                        break;
                    case "WhtsappImageFragment":
                        ArrayList<String> ImageUriList = new ArrayList<>();
                        selectedItems = imageItems.getSelectedItems();
                        imageFragment.onAllListItemSelected();
                        if (imageItems.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            imageFragment.isAllSelected = false;
                        } else {
                            WhtsappImageFragment.mActionMode.setTitle(imageItems.getSelectedCount() + " " + context.getString(R.string.selected));
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            imageFragment.isAllSelected = true;
                        }
                        break;
                    case "FragmentWhtsappVideo":
                        Log.e("TAGGAGGAGGAGA", "clic vdo");
                        selectedItems = videoItems.getSelection();
                        // Same pattern as the saved case, but the video adapter exposes its
                        // selection through getSelection instead of getSelectedItems.
                        videoFragment.onAllListItemSelected();
                        if (videoItems.getSelectedCount() <= 0) {
                            item.setIcon(R.drawable.wa__action_all_select);
                            videoFragment.isAllSelected = false;
                        } else {
                            item.setIcon(R.drawable.wa__action_all_select_white);
                            FragmentWhtsappVideo.mActionMode.setTitle(videoItems.getSelectedCount() + " " + context.getString(R.string.selected));
                            videoFragment.isAllSelected = true;
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            case R.id.action_share:
                // Paths are collected as strings and passed to MediaShareHelper.shareFiles; the
                // context is cast to AppCompatActivity, which throws ClassCastException for any
                // other context.
                ArrayList<String> UriList = new ArrayList<>();
                switch (fragmentName) {
                    case "FragmentWhtsappSaved":
                        selectedItems = savedItems.getSelectedItems();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        sendIntent.setType("image/jpeg");
                        ArrayList<Uri> imagelist = new ArrayList<>();
                        // the inner loop reuses the outer index, so the outer loop ends once it has run
                        for (int i = (selectedItems.size() - 1);
                             i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                // The inner pass adds the path of every checked position, from
                                // last index to first, and leaves i at -1.
                                for (i = (selectedItems.size() - 1);
                                     i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        UriList.add(savedItems.getVideoAt(selectedItems.keyAt(i)).getPath());
                                    }
                                }
                            }
                            // The limit is strict: up to 29 paths are shared, while 30 or more
                            // show the can_not_share_more_msg toast and nothing is shared.
                            if (UriList.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, UriList);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        mode.finish();

                        return true;
                    case "WhtsappImageFragment":
                        selectedItems = imageItems.getSelectedItems();
                        Intent sendIntentw = new Intent();
                        sendIntentw.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntentw.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        sendIntentw.setType("image/jpeg");
                        ArrayList<Uri> imageArrayListw = new ArrayList<>();
                        // Same collection and 30-item limit as the saved branch, with paths read
                        // from the image adapter.
                        for (int i = (selectedItems.size() - 1);
                             i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                for (i = (selectedItems.size() - 1);
                                     i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        UriList.add(imageItems.getItem(selectedItems.keyAt(i)).getPath());
                                    }
                                }
                            }
                            if (UriList.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, UriList);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                        mode.finish();


                        return true;
                    case "FragmentWhtsappVideo":
                        selectedItems = videoItems.getSelection();
                        Intent sendIntentv = new Intent();
                        sendIntentv.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntentv.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to_msg));
                        sendIntentv.setType("video/mp4");
                        // Same collection and limit again, with paths read from the video adapter
                        // through getItem.
                        for (int i = (selectedItems.size() - 1);
                             i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                for (i = (selectedItems.size() - 1);
                                     i >= 0; i--) {
                                    if (selectedItems.valueAt(i)) {
                                        UriList.add(videoItems.getItem(selectedItems.keyAt(i)).getPath());
                                    }
                                }
                            }
                            if (UriList.size() < 30) {
                                MediaShareHelper.shareFiles((AppCompatActivity) context, UriList);
                            } else {
                                Toast.makeText(context, R.string.can_not_share_more_msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                        mode.finish();
                        return true;
                    default:
                        return false;
                }

            default:
                return false;
        }
    }

    /**
     * Reached from each action's mode.finish or when the user closes the bar. It clears the
     * adapter selection and nulls both the fragment's own reference and its static mActionMode, so
     * the next long-press starts a fresh mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.e("TAG", "onDestroyActionMode");
        Fragment fragment;
        switch (fragmentName) {
            case "FragmentWhtsappSaved":
                Log.e("TAG", "WAonDestroyActionMode");
                savedItems.clearSelection();
                fragment = savedFragment;
                if (fragment != null) {
                    ((FragmentWhtsappSaved) fragment).setNullToActionMode();
                }
                FragmentWhtsappSaved.mActionMode = null;
                // Evaluated after clearSelection, so isAllSelected follows whatever count the
                // adapter reports once cleared.
                if (savedItems.getSelectedCount() <= 0) {
                    savedFragment.isAllSelected = false;

                } else {
                    savedFragment.isAllSelected = true;
                }
                break;
            case "WhtsappImageFragment":
                Log.e("TAG", "WAonDestroyActionMode");
                imageItems.clearSelection();
                // Unlike the other two cases, the image fragment is looked up by its container id
                // in the activity's support FragmentManager rather than taken from imageFragment;
                // this requires context to be a FragmentActivity.
                fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_wa_image);
                if (fragment != null) {
                    ((WhtsappImageFragment) fragment).setNullToActionMode();
                }
                WhtsappImageFragment.mActionMode = null;
                if (imageItems.getSelectedCount() <= 0) {
                    imageFragment.isAllSelected = false;

                } else {
                    imageFragment.isAllSelected = true;
                }
                break;
            case "FragmentWhtsappVideo":
                Log.e("TAG", "WAonDestroyActionMode");
                videoItems.clearSelection();
                fragment = videoFragment;
                if (fragment != null) {
                    ((FragmentWhtsappVideo) fragment).setNullToActionMode();
                }
                FragmentWhtsappVideo.mActionMode = null;
                if (videoItems.getSelectedCount() <= 0) {
                    videoFragment.isAllSelected = false;

                } else {
                    videoFragment.isAllSelected = true;
                }
                break;
        }
    }


    // async task for video download
    public class VideoDownloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // If building or showing the dialog throws, the error is printed and progressDialog
            // may stay null; onPostExecute checks for null before dismissing.
            try {

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading.......");
                progressDialog.setCancelable(false);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            ((FragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because doInBackground runs on a worker thread.
                    progressDialog.show();
                }
            });
            Log.d("TAG", "VideoFragmentSCCCCC : " + selectedItems.size());
            // Copies from the last sparse index down. Each checked file is copied by FileUtils and
            // marked saved, and a failure on one item is printed before the loop moves on to the
            // next.
            for (int i = (selectedItems.size() - 1);
                 i >= 0; i--) {
                if (selectedItems.valueAt(i)) {
                    try {
                        File filePathv = new File(videoItems.getItem(selectedItems.keyAt(i)).getPath());
                        new FileUtils(context).copy(filePathv);
                        videoItems.getItem(selectedItems.keyAt(i)).setSaved(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Errors from dismissing, the toast or the refresh are printed and swallowed instead
            // of being thrown from the UI callback.
            try {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                Toast.makeText(context, context.getString(R.string.vdo_down_msg), Toast.LENGTH_SHORT).show();
                // The list is redrawn here on the UI thread, once every copy is done, so the saved
                // marks set in doInBackground appear together.
                videoItems.notifyDataSetChanged();
                savedFragment.refresh();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // async task for del file
    public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built from dialog_view_wa_auto_crop with its message set to please_wait, and kept so
         * onPostExecute can dismiss it.
         */
        public Dialog waitDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {

                waitDialog = new Dialog(context, R.style.DialogTheme_dark);
                waitDialog.setContentView(R.layout.dialog_view_wa_auto_crop);
                waitDialog.setCancelable(false);

                // If the layout has no txtPgMsg, setText throws; the catch below swallows it and
                // the dialog is not shown.
                TextView txtPgMsg = waitDialog.findViewById(R.id.txtPgMsg);
                txtPgMsg.setText(context.getString(R.string.please_wait));

                if (waitDialog != null && !waitDialog.isShowing()) {
                    waitDialog.show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Void doInBackground(Void... voids) {
            try {

                // Unlike the copy loops, this one walks forward and does not test valueAt, so
                // every key in selectedItems has its file deleted.
                for (int i = 0; i < selectedItems.size(); i++) {
                    Log.e("TagDelPath", savedItems.getVideoAt(selectedItems.keyAt(i)).getPath());

                    try {
                        File file = new File(savedItems.getVideoAt(selectedItems.keyAt(i)).getPath());
                        // File.delete signals failure by returning false rather than throwing, so
                        // the inner catch only handles exceptions from the path lookup or the File
                        // constructor.
                        file.delete();
                        savedItems.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }

                // Runs after the wait dialog closes, so the saved list is rebuilt once every
                // deletion has finished.
                savedFragment.refresh();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
