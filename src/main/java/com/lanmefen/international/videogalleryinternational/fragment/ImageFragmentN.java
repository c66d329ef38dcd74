/*
 * Lets the user pick images for a fixed number of slots. The gallery is loaded off the UI thread,
 * then shown as one tab per folder, each an ImageFolderTempFragmentN page, above a horizontal
 * strip of the picked slots. selectedUris holds one entry per slot, with null for an empty one,
 * and the done button's drawable follows whether any slot is filled. On done, the filled slots
 * become the app's selection, and processDoneClick splits it into images that already have a crop
 * entry and images that still need cropping. Uncropped images go to the crop screen; if none are
 * left uncropped, sendSelectionToUnity passes the cropped files to Unity. The setup order is
 * findViews, then RefreshGalleryFirstTime, whose onPostExecute runs init, setupListeners and
 * setupViewPager in that order.
 */
package com.lanmefen.international.videogalleryinternational.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cropzoomimage.demo.Utils;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.videogalleryinternational.adapter.SelectedImageAdapterN;
import com.lanmefen.international.videogalleryinternational.listener.OnItemClickListner;
import com.lanmefen.international.view.CustomViewPager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class ImageFragmentN extends Fragment {

    // --- Static Fields ---
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static boolean pendingReload = false;

    // --- Instance Fields ---
    public int cropMode;
    /**
     * Paths of the selected images that have no crop entry, joined with
     * MyApplication.pathSeparator. Null means no string has been started yet, which is why
     * processDoneClick resets it after handing it off.
     */
    public String selectedPaths;
    /**
     * Position of each uncropped image in the whole selection, joined the same way and kept
     * parallel to selectedPaths. For example, if A is already cropped and B and C are not, the
     * paths are "B<sep>C" and the sequence is "1<sep>2".
     */
    public String selectedSequence;
    public ArrayList<String> folderNames;
    public SelectedImageAdapterN adapter;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Target crop width. Together with reqHeight it is sent to the crop activity as the "hw" int
     * array, set to 640 by 520 in onViewCreated.
     */
    public int reqWidth;
    public int reqHeight;
    /**
     * Set in onPause and cleared in onResume. The first onResume after creation therefore reloads
     * nothing, since RefreshGalleryFirstTime already does; only a return from a pause triggers
     * RefreshGallery.
     */
    public boolean resumeRefresh = false;
    /**
     * One entry per allowed image, filled with nulls in init and then overwritten by the previous
     * selection. A null entry is an empty slot, and the done click skips it.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public MyApplication app;
    /**
     * Set in init to the number of preselected images, or to imageCount - 1 when every slot is
     * filled. With 5 slots and 2 preselected it is 2; with 5 of 5 it is 4.
     */
    public int lastIndex = 0;
    public boolean hasPending = false;

    // --- View Fields ---
    public View rootView;
    public RecyclerView recyclerView;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public ImageButton doneButton;
    public RelativeLayout layoutRoot;
    public int imageCount;

    // --- Factory Method ---
    public static ImageFragmentN newInstance(String noOfImages) {
        ImageFragmentN fragment = new ImageFragmentN();
        Bundle args = new Bundle();
        args.putString("NoOfImages", noOfImages);
        fragment.setArguments(args);
        return fragment;
    }

    // --- Lifecycle Methods ---
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for toasts, dialogs and intents. Later code casts it to Activity before finishing
        // the host screen.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_mo_img_video_frg, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible loading dialog before the fragment goes away, so the window is
        // not left attached to the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        android.util.Log.d("TagResume", "Val->" + resumeRefresh);
        if (resumeRefresh) {
            resumeRefresh = false;
            new RefreshGallery().execute();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = MyApplication.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // imageCount sets the number of slots and, through MyApplication.maxImages, the
                // rules applied on done.
                imageCount = Integer.parseInt(bundle.getString("NoOfImages"));
            } catch (Exception e) {
                imageCount = Integer.parseInt(bundle.getString("NoOfImages"));
            }
            // This static limit is shared app-wide. The done click, processDoneClick and
            // sendSelectionToUnity each branch on it, with values above 6 using the slideshow path
            // and 50 getting the crop dialog.
            MyApplication.maxImages = imageCount;
            reqWidth = 640;
            reqHeight = 520;
            cropMode = 0;
        }
        // Views must be looked up before the loader starts, because its onPostExecute calls init
        // and setupViewPager, which use them.
        findViews();
        new RefreshGalleryFirstTime().execute();
    }

    // --- Setup Methods ---
    @SuppressLint("NewApi")
    public final void init() {
        // Only a first copy. The PagerAdapter constructor replaces this list with a sorted and
        // prioritized one before any tab is built.
        folderNames = new ArrayList<>(app.getFolderMap().keySet());

        for (int i = 0; i < imageCount; i++) {
            selectedUris.add(null);
        }

        // Copies the earlier app selection into the first slots, in order. It relies on that
        // selection holding no more than imageCount images, since set(i) only works on indexes
        // below the list's size.
        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            android.util.Log.e("printdata", app.getSelectedImages().get(i).uri.toString());

            if (app.getSelectedImages().size() == imageCount) {
                lastIndex = imageCount - 1;
            } else {
                lastIndex = app.getSelectedImages().size();
            }
            selectedUris.set(i, app.getSelectedImages().get(i).uri);
        }

        int count = 0;
        for (Uri uri : selectedUris) {
            Log.debug("Couterr", count + "");
            if (uri != null) {
                count++;
            }
        }
        // Uses the active drawable when at least one slot is filled. The same count-and-toggle
        // step is repeated in the item click listener and in updateDoneButton.
        if (count != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.done_activ_folder));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.done_deactiv_folder));
        }
        // The adapter is built from this fragment once selectedUris is filled. setupListeners
        // attaches a listener to it, so init must run first.
        adapter = new SelectedImageAdapterN(ImageFragmentN.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    public final void setupListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                android.util.Log.e("checkdoneclick", "test : " + selectedUris);
                // Rebuilds the app selection from the slots in slot order, dropping empty ones.
                // Slots [A, null, B] become the selection [A, B].
                app.getSelectedImages().clear();
                for (Uri value : selectedUris) {
                    if (value != null) {
                        ImageData imageData = new ImageData();
                        imageData.setUri(value);
                        app.addSelectedImage(imageData);
                    }
                }
                // With more than 6 slots at least 3 images are required; otherwise 1 is enough.
                // With 8 slots and 2 picked, only the "at least three" toast appears.
                if (MyApplication.maxImages > 6) {
                    if (app.getSelectedImages().size() < 3) {
                        Toast.makeText(context, getString(R.string.select_at_least_three), Toast.LENGTH_SHORT).show();
                    } else {
                        processDoneClick();
                    }
                } else if (app.getSelectedImages().size() > 0) {
                    android.util.Log.e("checkdoneclick", "else call : " + app.getSelectedImages().size());
                    processDoneClick();
                } else {
                    Toast.makeText(context, getString(R.string.select_at_least_one), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs when an item in the selected strip is clicked. It redraws the visible folder page
        // so its items match the changed slots, then recomputes the done button state.
        adapter.setOnItemClickListener(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
                if (fragmentByTag != null) {
                    final ImageFolderTempFragmentN folderTempFragmentN = (ImageFolderTempFragmentN) fragmentByTag;
                    if (folderTempFragmentN.adapter != null) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                folderTempFragmentN.adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                int count = 0;
                for (Uri uri : selectedUris) {
                    android.util.Log.e("Couterr", count + "");
                    if (uri != null) {
                        count++;
                    }
                }
                if (count != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.done_activ_folder));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.done_deactiv_folder));
                }
            }
        });
    }

    /**
     * Building PagerAdapter re-sorts folderNames. The custom tab views are applied after
     * setupWithViewPager because that call creates the tabs from the adapter's titles.
     */
    public final void setupViewPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
    }

    public final void findViews() {
        layoutRoot = rootView.findViewById(R.id.rl_ExtArrow);
        // The clear button in this layout is hidden for this screen.
        rootView.findViewById(R.id.clearbtn).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        doneButton = rootView.findViewById(R.id.doneButton);
    }

    // --- Business Logic ---
    public void processDoneClick() {
        Log.debug("checkdoneclick", app.getSelectedImages().size() + "");
        if (app.getSelectedImages().size() != 0) {
            if (app.getSelectedImages().size() <= MyApplication.maxImages) {
                // Takes a snapshot of the crop entries and then empties the shared list, so only
                // entries for images still selected are added back. Entries for A and X with a
                // selection of A and B leave just A's entry.
                ArrayList<CropPathMap> cropPath = new ArrayList<>(MyApplication.cropPathMaps);
                MyApplication.cropPathMaps.clear();
                int p = 0;
                for (ImageData now : app.getSelectedImages()) {
                    boolean isCrp = false;
                    int count = 0;
                    // Linear search comparing URI strings without regard to case. On a match,
                    // count is the index of the matching entry, which the else branch below uses.
                    while (count < cropPath.size()) {
                        if (now.getUri().toString().equalsIgnoreCase(cropPath.get(count).getOriginalUri().toString())) {
                            isCrp = true;
                            break;
                        } else {
                            count++;
                        }
                    }
                    Log.debug("isCropped", "  " + isCrp);
                    if (!isCrp) {
                        if (selectedPaths == null) {
                            // p counts every selected image, cropped or not, so the sequence
                            // records each uncropped image's place in the full selection.
                            selectedSequence = "" + p;
                            selectedPaths = now.getUri().toString();
                        } else {
                            selectedSequence += MyApplication.pathSeparator + p;
                            selectedPaths += MyApplication.pathSeparator + now.getUri().toString();
                        }
                    } else {
                        MyApplication.cropPathMaps.add(cropPath.get(count));
                    }
                    p++;
                }
                // A non-empty path string means at least one image still needs cropping; otherwise
                // every image already has a crop entry.
                if (cropMode == 0 || cropMode == 3) {
                    if (selectedPaths != null && !selectedPaths.equals("")) {
                        // When the limit is exactly 50, a dialog lets the user crop or skip. Other
                        // limits go straight to the crop activity and close the host activity.
                        if (MyApplication.maxImages == 50) {
                            showCropDialog(selectedPaths);
                        } else {
                            if (MyApplication.getInstance().unityActivity != null) {
                                // Notifies the running Unity activity, if there is one, before the
                                // crop screen opens.
                                MyApplication.getInstance().unityActivity.prepareForCrop();
                            }
                            Intent intent = new Intent(context, SampleCropingActivity.class);
                            Log.info("TagSequence", "Sequence->" + selectedSequence);
                            intent.putExtra("path", selectedPaths);
                            intent.putExtra("seq", selectedSequence);
                            intent.putExtra("hw", new int[]{reqWidth, reqHeight});
                            startActivity(intent);
                            ((Activity) context).finish();
                        }
                        // Cleared so the next done press starts a new string. selectedSequence is
                        // reassigned rather than appended to when selectedPaths is null.
                        selectedPaths = null;
                    } else {
                        Log.info("TagTTT", "else done");
                        // Reached when every selected image has a crop entry; the cropped files
                        // are sent on without cropping again.
                        sendSelectionToUnity();
                    }
                } else {
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                }
            } else if (app.getSelectedImages().size() > MyApplication.maxImages) {
                String maxCnt  = app.getSelectedImages().size() +"/"+ MyApplication.maxImages;
            } else {
                Toast.makeText(context, getString(R.string.max_cnt_is) + MyApplication.maxImages + getString(R.string.allow), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the selected strip on the UI thread, then applies the same filled-slot test as init
     * to the done button.
     */
    public void updateDoneButton() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        int i = 0;
        for (Uri uri : selectedUris) {
            android.util.Log.e("Couterr", i + "");
            if (uri != null) {
                i++;
            }
        }
        if (i != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.done_activ_folder));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.done_deactiv_folder));
        }
    }

    /**
     * Moves up to five configured folders to the front in priority order, leaving the rest in
     * sorted order. For [a, b, c, d] with first c and second a, the result is [c, a, b, d]. remove
     * does nothing if a name is absent, but add still inserts it.
     */
    public void prioritizeFolders() {
        int i = 0;

        if (MyApplication.firstPriorityFolder != null) {
            folderNames.remove(MyApplication.firstPriorityFolder);
            folderNames.add(i, MyApplication.firstPriorityFolder);
            i++;
        }

        if (MyApplication.secondPriorityFolder != null) {
            folderNames.remove(MyApplication.secondPriorityFolder);
            folderNames.add(i, MyApplication.secondPriorityFolder);
            i++;
        }

        if (MyApplication.thirdPriorityFolder != null) {
            folderNames.remove(MyApplication.thirdPriorityFolder);
            folderNames.add(i, MyApplication.thirdPriorityFolder);
            i++;
        }

        if (MyApplication.fourthPriorityFolder != null) {
            folderNames.remove(MyApplication.fourthPriorityFolder);
            folderNames.add(i, MyApplication.fourthPriorityFolder);
            i++;
        }

        if (MyApplication.fifthPriorityFolder != null) {
            folderNames.remove(MyApplication.fifthPriorityFolder);
            folderNames.add(i, MyApplication.fifthPriorityFolder);
        }
    }


    /**
     * The skip button ignores imgPath and processes MyApplication.pendingCropImages through Utils.
     * The crop button opens the crop activity with imgPath and the current sequence.
     */
    public final void showCropDialog(final String imgPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View customLayout = getLayoutInflater().inflate(R.layout.photoshoot_dialog_theme, null);
        builder.setView(customLayout);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        TextView title = customLayout.findViewById(R.id.titleTheme);
        Button skipBtn = customLayout.findViewById(R.id.skip);
        Button crBtn = customLayout.findViewById(R.id.process);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (MyApplication.pendingCropImages.size() <= 0) {
                    Toast.makeText(context, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the pending image URIs with the path separator. Three images give
                    // "u0<sep>u1<sep>u2".
                    String imagesPaths = "";
                    for (int i = 0; i < MyApplication.pendingCropImages.size(); i++) {
                        if (i == 0) {
                            imagesPaths = MyApplication.pendingCropImages.get(i).getUri().toString();
                        } else {
                            imagesPaths = imagesPaths + MyApplication.pathSeparator + MyApplication.pendingCropImages.get(i).getUri().toString();
                        }
                    }
                    new Utils().processImages(context, imagesPaths);
                }
                alertDialog.dismiss();
            }
        });
        crBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (MyApplication.getInstance().unityActivity != null) {
                    MyApplication.getInstance().unityActivity.prepareForCrop();
                }
                Intent intent = new Intent(context, SampleCropingActivity.class);
                intent.putExtra("path", imgPath);
                intent.putExtra("hw", new int[]{reqWidth, reqHeight});
                intent.putExtra("seq", selectedSequence);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Collects the cropped paths whose files still exist, joined with "?", and sends them to a
     * Unity object chosen by the mode and the image limit. If the crop list is empty, only a toast
     * is shown.
     */
    public final void sendSelectionToUnity() {
        if (MyApplication.cropPathMaps.size() != 0) {
            String imagePaths = null;
            for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                if (MyApplication.cropPathMaps.get(i).getCroppedPath() != null) {
                    if (new File(MyApplication.cropPathMaps.get(i).getCroppedPath()).exists()) {
                        if (imagePaths == null) {
                            imagePaths = MyApplication.cropPathMaps.get(i).getCroppedPath();
                        } else {
                            imagePaths = imagePaths + "?" + MyApplication.cropPathMaps.get(i).getCroppedPath();
                        }
                    }
                }
            }
            // If no Unity activity is running, it is started and this host is finished, and
            // nothing is sent. If starting it throws, execution falls through to the send code
            // below.
            if (MyApplication.getInstance().unityActivity == null) {
                try {
                    Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ((Activity) context).finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.debug("ArraySeq", "as : " + imagePaths);
            Log.info("Theme", "Path : " + imagePaths);
            // Every crop entry lacked a file on disk, so there is nothing to send.
            if (imagePaths == null) {
                Toast.makeText(context, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // In whole-template mode with at most 6 images, full template data is built and sent
            // along with any stored music path. The mode is switched to "m" and the music path is
            // cleared so it is not sent again.
            if (MyApplication.loadWholeTemplate) {
                if (MyApplication.maxImages <= 6) {
                    String musicPath = "";
                    if (!MyApplication.getInstance().musicPath.equals("")) {
                        musicPath = MyApplication.getInstance().musicPath;
                    }
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                            MyApplication.buildTemplateData(context, imagePaths, "", "", "", musicPath, ""));
                    MyApplication.getInstance().unityActivity.switchMode("m");
                    MyApplication.getInstance().musicPath = "";
                }
            } else if (MyApplication.maxImages <= 6) {
                // For a template with at most 6 images, only the images are swapped. Larger counts
                // load the images as a slideshow.
                MyApplication.getInstance().unityActivity.awaitingImages = false;
                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imagePaths);
            } else {
                UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", imagePaths);
            }
            // Reached on each send path, including whole-template mode with more than 6 images,
            // where nothing was sent to Unity.
            MyApplication.selectionActivity.finish();
        } else {
            Toast.makeText(context, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
        }
    }

    // --- Inner Classes ---
    @SuppressLint("StaticFieldLeak")
    public class RefreshGalleryFirstTime extends AsyncTask<Void, Void, Void> {

        /**
         * Private, so instances are only created inside this fragment, as onViewCreated does.
         */
        private RefreshGalleryFirstTime() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is only shown while the host activity is alive and not finishing. The
            // dialog is reused if one already exists.
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.loading));
                    }
                    progressDialog.show();
                }
            }
        }

        public Void doInBackground(Void... voidArr) {
            // Scans the device images on the worker thread. onPostExecute reads the result through
            // app.getFolderMap.
            app.loadAllImages();
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // The fragment may have been detached during the scan; in that case no views are
            // touched, and the dialog is neither dismissed nor cleared.
            if (context != null && isAdded()) {
                try {
                    // A null or empty folder map only shows a toast. init, the listeners and the
                    // pager are then never set up, so the done button stays without a click
                    // handler.
                    if (app.getFolderMap() == null) {
                        Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                    } else if (app.getFolderMap().size() <= 0) {
                        Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                    } else {
                        init();
                        setupListeners();
                        setupViewPager();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Unable to load images!", Toast.LENGTH_SHORT).show();
                    android.util.Log.e("TagError", String.valueOf(e.getMessage()), e);
                    e.printStackTrace();
                }
                // This is a separate try, so the dialog is dismissed even when setup threw. The
                // finally block clears the field so the next task builds a new dialog.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e4) {
                    e4.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Provides one ImageFolderTempFragmentN page per entry of folderNames. Tab titles and tab
     * views are read from the first image of each folder.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            // Reads the folder map's keys directly and replaces the list made in init. It sorts
            // them case-insensitively, then applies the priority order.
            folderNames = new ArrayList<>(app.folderMap.keySet());
            Collections.sort(folderNames, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    int i = 0;
                    // A null name compares as equal to anything, so its position depends on where
                    // the sort leaves it.
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    try {
                        return lhs.compareToIgnoreCase(rhs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return i;
                    }
                }
            });
            prioritizeFolders();
        }

        @Override
        public Fragment getItem(int i) {
            // The folder key is the page's only argument. FragmentPagerAdapter calls this only for
            // positions that have no stored page under the tag noted above.
            return ImageFolderTempFragmentN.newInstance(folderNames.get(i));
        }

        public View getTabView(int i) {
            View view = LayoutInflater.from(ImageFragmentN.this.context).inflate(R.layout.custom_tab, null);
            ((TextView) view.findViewById(R.id.tab)).setText(app.getImagesOfFolder(folderNames.get(i)).get(0).folderName);
            return view;
        }

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return app.getImagesOfFolder(folderNames.get(position)).get(0).folderName;
        }
    }

    /**
     * Rescans images after the fragment resumes and redraws only the currently visible folder
     * page. The tab list is not rebuilt, so folders added or removed since the first load are not
     * reflected.
     */
    public class RefreshGallery extends AsyncTask<Void, Void, Void> {

        private RefreshGallery() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.loading));
            }
            progressDialog.show();
        }

        public Void doInBackground(Void... voidArr) {
            app.loadAllImages();
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (context != null && isAdded()) {
                try {
                    Fragment fragmentByTag;
                    // Only proceeds when the pager exists and a page is stored under the
                    // FragmentPagerAdapter tag for the current position. The assignment inside the
                    // condition captures that page.
                    if (!(viewPager == null || (fragmentByTag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem())) == null)) {
                        final ImageFolderTempFragmentN folderTempFragmentN = (ImageFolderTempFragmentN) fragmentByTag;
                        if (folderTempFragmentN.adapter != null) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                public void run() {
                                    folderTempFragmentN.adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            } else if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                progressDialog = null;
            }
        }
    }
}
