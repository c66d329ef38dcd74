/*
 * Lets the user paste or auto-fill a video link, checks it, and hands it to a downloader, while
 * listing videos already saved in the app's download folder. onCreateView stores the shared static
 * context and finds the views in buildview, then init sets up the help steps, input watcher,
 * dialogs, folder and first list load. onResume reloads the list and looks at the clipboard.
 * queryVideos asks MediaStore for videos whose path contains the folder, and refreshVideoList puts
 * them in a fresh adapter. Views, folder and context sit in static fields so other classes in the
 * package can reach them without an instance.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.socialdownloder.facebookmodel.MediaScanner;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.adapter.VideoListAdapter;
import com.lanmefen.international.socialdownloder.facebookmodel.model.ModelVideoFB;
import com.lanmefen.international.socialdownloder.facebookmodel.utils.FbVideoDownloader;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelHelp;
import com.lanmefen.international.socialdownloder.wtsappmodel.adapter.AdapterWtsHelps;
import com.lanmefen.international.view.DonutProgress;
import com.dorletia.AdSDKPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class FBLinkFragment extends Fragment {

    /**
     * Static so download callbacks can clear it after a finished download; it holds the view from
     * whichever instance last ran buildview.
     */
    public static EditText linkInput;
    public static RecyclerView videoList;
    public static ArrayList<ModelVideoFB> videos;
    public static ArrayList<ModelVideoFB> scannedVideos;
    /**
     * Download folder, set in init; queryVideos and refreshVideoList read it, so it must be set
     * before either runs.
     */
    public static File dir;
    public static VideoListAdapter videoAdapter;
    public static LinearLayout emptyView;
    /**
     * Activity captured in onCreateView; every static method here uses it, so none of them may run
     * before the first onCreateView.
     */
    public static Context appContext;
    public FBHomeFragment fbHomeFragment;
    public Dialog loading;
    public ProgressDialog mProgressDialog;
    public RelativeLayout btnDownload;
    public RecyclerView rvHelps;
    public ImageView imgDownload;
    public AdapterWtsHelps helpAdapter;
    public ArrayList<ModelHelp> helpItems;
    /**
     * Last clipboard link copied into the input. Its starting text does not begin with the prefix
     * that checkClipboard accepts, so the first matching link found always differs from it.
     */
    public String lastOopenedLink = "last item downloaded";

    /**
     * Reloads the folder's videos and rebuilds the list from scratch, installing a new
     * single-column grid manager and a new adapter on each call instead of updating the old
     * adapter. With no videos the list is hidden and the empty view is shown instead.
     */
    public static void refreshVideoList() {
        videos = new ArrayList<>();
        videos.clear();
        videos = queryVideos(dir);
        if (videos.size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            videoList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(appContext, 1);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoListAdapter(appContext, videos);
        videoList.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fragment with the given tab position stored in its arguments under the "position"
     * key.
     */
    public static FBLinkFragment newInstance(int position) {
        FBLinkFragment f = new FBLinkFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * Returns the videos whose MediaStore path contains dir, as a new list that also replaces the
     * static scannedVideos. Rows with a null or empty duration are skipped. If the query returns
     * no rows, moveToFirst fails, the first getString throws, and the catch returns the
     * still-empty list. An exception partway through returns the rows collected so far,
     * unreversed.
     */
    public static ArrayList<ModelVideoFB> queryVideos(File dir) {
        scannedVideos = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                "height",
                "width"};
        // The LIKE pattern wraps the folder path in wildcards, so a file in that folder or in any
        // subfolder matches; the sort order is left to the provider.
        Cursor videoCursor = appContext.getContentResolver().query(videoUri, videoProjection, MediaStore.Video.Media.DATA + " like ? ",
                new String[]{"%" + dir + "%"},
                null);
        try {
            videoCursor.moveToFirst();
            do {
                String duration = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                if (duration != null && !duration.equals("")) {
                    ModelVideoFB item = new ModelVideoFB();
                    String file = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    item.setTitle(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    item.setPath(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    item.setDuration(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    item.setSize(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    item.setResolution(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));
                    scannedVideos.add(item);
                }
            } while (videoCursor.moveToNext());
            videoCursor.close();
            ArrayList<ModelVideoFB> reverseScannedVideos = new ArrayList<>();
            // Walks the list from the end, so the result is the provider's order reversed: rows A,
            // B, C come back as C, B, A.
            for (int i = scannedVideos.size() - 1; i > -1; i--) {
                reverseScannedVideos.add(scannedVideos.get(i));
            }
            scannedVideos = reverseScannedVideos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null && !videoCursor.isClosed()) {
                videoCursor.close();
            }
        }

        return scannedVideos;
    }

    /**
     * Looks up the views in the inflated layout; init and refreshVideoList dereference these
     * fields, so this must run first.
     */
    public final void buildview(View view) {
        linkInput = view.findViewById(R.id.linkInput);
        videoList = view.findViewById(R.id.videoListView);
        emptyView = view.findViewById(R.id.emptyViewLayout);
        rvHelps = view.findViewById(R.id.rvVideoListViewHelps);
        btnDownload = view.findViewById(R.id.btnDownload);
        imgDownload = view.findViewById(R.id.imgDownload);
    }

    /**
     * Sets up everything the screen needs once buildview has run: the help list, input watcher,
     * dialogs, download folder, first list load and the download button handler.
     */
    public final void init() {
        setupHelpList();

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnDownload.setBackgroundResource(R.drawable.shape_purple);
                    imgDownload.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_download));
                    imgDownload.setImageTintList(ColorStateList.valueOf(appContext.getResources().getColor(R.color.text_secondary_color)));
                } else {
                    btnDownload.setBackgroundResource(R.drawable.shape_grey_solid_rounded);
                    imgDownload.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_download));
                    imgDownload.setImageTintList(ColorStateList.valueOf(appContext.getResources().getColor(R.color.text_secondary_color)));
                }
            }
        });

        final FragmentActivity activity = getActivity();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Fetching video....");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        // This dialog, not mProgressDialog, is the one passed to the downloader below.
        // requireNonNull makes a fragment with no context fail here.
        loading = new Dialog(Objects.requireNonNull(getContext()));
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setCancelable(false);
        loading.setContentView(R.layout.loading);

        // Builds a path from the external storage root, the app folder name and a fixed subfolder,
        // ending in a separator. The folder is created if missing so that later queries and
        // downloads can use it.
        final String folder_main = "" + Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + MyApplication.folderName + File.separator + "Mbit Facebook Downloader" + File.separator;
        dir = new File(folder_main);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        refreshVideoList();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (linkInput.getText().toString().equals("")) {
                    linkInput.setError("Empty Value Not Allowed");
                } else if (linkInput.getText().toString().contains("story")) {
                    FBHomeFragment.setLink(linkInput.getText().toString());
                    FBMainActivity.viewPager.setCurrentItem(1);
                } else if (!RequestHandler.isOnline(getActivity())) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    // The allowed prefixes are read from ad SDK preferences as a JSON array of
                    // strings, with a built-in two-prefix array as the default value.
                    String fbJson = AdSDKPref.getInstance(appContext).getStringValue("pref_fb_link_json", "[\n" + "\"https://www.facebook.com/\",\n" + "\"https://fb.watch/\"\n" + "]");
                    try {
                        JSONArray jsonArray = new JSONArray(fbJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each prefix becomes a regex by appending "(.*)", so the whole input
                            // must start with it. The first match starts one download and ends the
                            // loop. If nothing matches, nothing happens and no message is shown.
                            if (linkInput.getText().toString().matches(jsonArray.getString(i) + "(.*)")) {
                                FbVideoDownloader fbVideoDownloader = new FbVideoDownloader(appContext, linkInput.getText().toString(), loading);
                                fbVideoDownloader.startDownload();
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        // Shown only when the stored string is not a JSON array of strings.
                        Toast.makeText(getActivity(), "Something is wrong", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies a link from the clipboard into the input when the first clip item is plain text,
     * matches the link pattern below, and differs from lastOopenedLink. The trimmed text is what
     * gets compared and stored, so the same link copied again with extra spaces counts as the same
     * link. Exceptions propagate to onResume, which logs them.
     */
    public final void checkClipboard() throws Exception {
        ClipboardManager cbm = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if (cbm != null && cbm.hasPrimaryClip()) {
            ClipDescription description = Objects.requireNonNull(cbm.getPrimaryClipDescription());

            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData cdata = Objects.requireNonNull(cbm.getPrimaryClip());
                String clipItem = cdata.getItemAt(0).getText().toString();
                if (clipItem.matches("https://www.facebook.com/(.*)") &&
                        !lastOopenedLink.equals(clipItem.trim())) {
                    lastOopenedLink = clipItem.trim();
                    linkInput.setText(clipItem.trim());
                }
            }
        }
    }

    /**
     * Fills the help list with three fixed steps, each made of a title, a hint and an image from
     * resources. getString needs the fragment to be attached.
     */
    public void setupHelpList() {
        helpItems = new ArrayList<>();
        rvHelps.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        rvHelps.setLayoutManager(layoutManager);

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_1_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step1)
                .setTitle(getString(R.string.step_1_fb_dwnlnd)));

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_2_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step2)
                .setTitle(getString(R.string.step_2_fb_dwnlnd)));

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_3_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step3)
                .setTitle(getString(R.string.step_3_fb_dwnlnd)));

        helpAdapter = new AdapterWtsHelps(helpItems);
        rvHelps.setAdapter(helpAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_fblink, container, false);
        // Must be set before buildview and init, because both reach appContext through the static
        // helpers.
        appContext = getActivity();
        buildview(rootview);
        init();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files saved while the screen was away; the clipboard
        // check that follows may then fill in a newly copied link.
        refreshVideoList();
        try {
            checkClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog on every progress tick and sets the donut to a whole percent, so 512000 of
     * 2048000 bytes gives 25. dialog and mDonutProgress must be set before the first callback.
     */
    static class DownloadProgressListener implements OnProgressListener {
        public Dialog dialog;
        public DonutProgress mDonutProgress;

        @Override
        public void onProgress(Progress progress1) {
            dialog.show();
            if (progress1.totalBytes > 0) {
                long progress = (progress1.currentBytes * 100L / progress1.totalBytes);
                mDonutProgress.setProgress(progress);
            }
        }
    }

    //resume listener

    /**
     * Download start-or-resume callback; it does nothing when a download starts or resumes.
     */
    static class DownloadStartListener implements OnStartOrResumeListener {
        @Override
        public void onStartOrResume() {

        }
    }

    /**
     * Handles the end of a download. On success it hands the saved file to MediaScanner and, one
     * second later, resets the link screen; on failure it shows an error and closes the dialog. All
     * four fields must be set before the download reports back.
     */
    static class DownloadCompleteListener implements OnDownloadListener {
        public Dialog dialog;
        public String fileName;
        public FBLinkFragment fragment;
        public File pathFile;

        @Override
        public void onDownloadComplete() {
            Objects.toString(pathFile);

            // The file is pathFile joined with fileName, so together they must name the saved file.
            MediaScanner mediaScanner = new MediaScanner(fragment.getActivity(),
                    new File(pathFile + File.separator + fileName));

            final Handler handler = new Handler();
            // The callback posted here runs after one second on the thread that created the Handler.
            // It clears the input, reloads the list and sends the pager back to page 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FBLinkFragment.linkInput.setText("");
                    Toast.makeText(FBLinkFragment.appContext, FBLinkFragment.appContext.getString(R.string.video_downloaded), Toast.LENGTH_SHORT).show();
                    FBLinkFragment.refreshVideoList();
                    if (FBMainActivity.viewPager != null) {
                        FBMainActivity.viewPager.setCurrentItem(0);
                    }

                    ClipboardManager clipboard = (ClipboardManager) FBLinkFragment.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    // Replacing the clip with empty text keeps checkClipboard from filling the input
                    // with the same link on the next resume.
                    clipboard.setPrimaryClip(clip);
                    dialog.cancel();
                }
            }, 1000);
        }

        @Override
        public void onError(com.downloader.Error error) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_message_download), Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }
}
