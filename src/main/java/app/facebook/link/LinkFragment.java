/*
 * Screen that takes a typed or clipboard link, checks it against allowed prefixes and starts a
 * VideoDownloader, and lists the videos already saved in the download folder. Much of its state is
 * static (the search field, list views, adapter, context and download folder) so VideoDownloader
 * can clear the field and call refreshVideos after a download; these hold whatever the most
 * recently created view set. onCreateView must assign context and the views before init runs, and
 * refreshVideos needs downloadDir, which init sets. The saved list is read from the media store
 * rather than by listing the folder, and is rebuilt on every resume along with a clipboard check.
 */
package app.facebook.link;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.content.json.ThemeJsonParser;
import app.social.video.VideoListAdapter;
import app.facebook.download.VideoDownloader;
import app.social.model.VideoItem;
import app.videos.adapter.HelpAdapter;
import app.download.model.HelpItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkFragment extends Fragment {
    /**
     * Static so VideoDownloader can read and clear it; checkClipboard also fills it.
     */
    public static EditText edSearch;
    public ImageView imgDown;
    public RelativeLayout rtDown;
    public static RecyclerView rvFbVideo;
    public RecyclerView rvHelps;
    public HelpAdapter helpAdapter;
    public ArrayList<HelpItem> recyclerList;
    /**
     * newvideos is the working list that findVideos builds and returns; video_list holds the
     * result the adapter shows.
     */
    public static ArrayList<VideoItem> newvideos, video_list;
    public static LinearLayout fb_novideo;
    public static VideoListAdapter videoAdapter;
    /**
     * Last link taken from the clipboard, trimmed; its starting text cannot match the link
     * pattern, so the first matching clip is always taken.
     */
    public String lastCopiedItem = "last item downloaded";
    public DownloadConfig downloadConfig;
    /**
     * Set in init; refreshVideos, findVideos and the download code all need it set first.
     */
    public static File downloadDir;
    public static Context context;
    public ProgressDialog progressDialog;
    /**
     * Download progress dialog handed to each VideoDownloader; its layout supplies the
     * donut_progress view.
     */
    public Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_link, container, false);
        // Assigned before buildview and init, because refreshVideos and the text watcher read the
        // static context.
        context = getActivity();
        buildview(view);
        init();
        return view;
    }


    public final void buildview(View view) {
        edSearch = view.findViewById(R.id.et_search);
        rvFbVideo = view.findViewById(R.id.rvFbVideo);
        fb_novideo = view.findViewById(R.id.fb_novideo);
        rvHelps = view.findViewById(R.id.rv_helps);
        rtDown = view.findViewById(R.id.rtDownload);
        imgDown = view.findViewById(R.id.imgDown);
    }


    public final void init() {
        setupHelpList();

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                // The button background shows whether the field has text; the icon and its white
                // tint are reapplied on every change.
                if (s.length() > 0) {
                    rtDown.setBackgroundResource(R.drawable.background_download_btn_active);
                } else {
                    rtDown.setBackgroundResource(R.drawable.insata_circle);
                }
                imgDown.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram_download));
                imgDown.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
            }
        });
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching video....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // Built once with a fixed layout and no title, and reused by every download started from
        // this screen.
        dialog = new Dialog(Objects.requireNonNull(getContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_view_download_fb);
        // Folder path built from the external storage root, the app folder name and a fixed
        // subfolder; mkdirs also creates any missing parent folders.
        downloadDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + MyApplication.appFolderName + File.separator + "Acme Facebook Downloader" + File.separator);
        if (!downloadDir.exists())
            downloadDir.mkdirs();
        // Runs only after downloadDir is set, since the media query filters on its path.
        refreshVideos();
        rtDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows an inline error and starts nothing.
                if (edSearch.getText().toString().equals("")) {
                    edSearch.setError("Empty Value Not Allowed");
                } else if (edSearch.getText().toString().contains("story")) {
                    downloadConfig.setLink(edSearch.getText().toString());
                    FBMainActivity.viewPager.setCurrentItem(1);
                } else {
                    if (ThemeJsonParser.isOnline(getActivity())) {
                        PrefManager prefManager = PrefManager.create(context);
                        // Allowed prefixes come from a JSON array stored in preferences, with a
                        // two-entry default when nothing is stored.
                        String old_link = prefManager.getString("pref_fb_link_json", "[\n" +
                                "\"https://www.facebook.com/\",\n" +
                                "\"https://fb.watch/\"\n" +
                                "]");
                        try {
                            JSONArray jsonArray = new JSONArray(old_link);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each prefix is used as a regular expression with (.*) appended,
                                // so the link must start with it and any dot in it matches any
                                // character; only the first matching prefix starts a download, and
                                // a link matching none does nothing.
                                if (edSearch.getText().toString().matches(jsonArray.getString(i) + "(.*)")) {
                                    VideoDownloader fbVideoDownloader = new VideoDownloader(context, edSearch.getText().toString(), dialog);
                                    fbVideoDownloader.startDownload();

                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed stored JSON ends here with a short toast and a logged
                            // stack trace.
                            Toast.makeText(getActivity(), "Something is wrong", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the list and a new adapter on each call, and shows either the list or the empty
     * view depending on the result size; it is called from init, onResume and after each finished
     * download.
     */
    public static void refreshVideos() {
        video_list = new ArrayList<>();
        video_list.clear();
        video_list = findVideos(downloadDir);
        if (video_list.size() > 0) {
            rvFbVideo.setVisibility(View.VISIBLE);
            fb_novideo.setVisibility(View.GONE);
        } else {
            rvFbVideo.setVisibility(View.GONE);
            fb_novideo.setVisibility(View.VISIBLE);
        }
        // A grid with a span of 1 lays the items out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rvFbVideo.setLayoutManager(gridLayoutManager);
        rvFbVideo.setHasFixedSize(true);
        videoAdapter = new VideoListAdapter(context, video_list);
        rvFbVideo.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }


    /**
     * Queries the media store for videos whose path contains dir and returns them in reverse query
     * order.
     */
    public static ArrayList<VideoItem> findVideos(File dir) {
        newvideos = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The pattern %dir% matches any indexed path that contains the folder path anywhere,
        // including files in its subfolders.
        String selection = MediaStore.Images.Media.DATA + " like ? ";
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH};
        cursor = context.getContentResolver().query(uri, projection, selection, new String[]{"%" + dir + "%"}, null);
        try {
            cursor.moveToFirst();
            // With no rows, moveToFirst returns false and the first getString throws, so the catch
            // leaves the returned list empty; a null cursor fails the same way.
            do {
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Rows with a null or empty duration are skipped.
                if (!(duration == null || duration.equals(""))) {
                    VideoItem videoModel = new VideoItem();
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    videoModel.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    videoModel.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    videoModel.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    videoModel.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                    videoModel.setResolution(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));
                    newvideos.add(videoModel);
                }
            } while (cursor.moveToNext());
            cursor.close();
            // reverse the query order
            ArrayList<VideoItem> reSorted = new ArrayList<>();
            // Walks from the last item to the first, so rows A, B, C become C, B, A.
            for (int i = newvideos.size() - 1; i > -1; i--) {
                reSorted.add(newvideos.get(i));
            }
            newvideos = reSorted;

        } catch (Exception e) {
            // If a read fails partway, the videos collected so far are returned in query order,
            // not reversed.
            e.printStackTrace();
        } finally {
            // Closes the cursor when the loop failed before reaching the explicit close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return newvideos;
    }


    /**
     * Three fixed help entries, each pairing a title, a description and an image resource.
     */
    public void setupHelpList() {
        recyclerList = new ArrayList<>();
        rvHelps.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvHelps.setLayoutManager(linearLayoutManager);
        HelpItem helpOne = new HelpItem();
        helpOne.setDescription(getString(R.string.facebook_help_details1));
        helpOne.setImageRes(R.drawable.facebbok_help_one);
        helpOne.setTitle(getString(R.string.facebook_help1));
        recyclerList.add(helpOne);
        HelpItem helpTwo = new HelpItem();
        helpTwo.setDescription(getString(R.string.facebook_help_details2));
        helpTwo.setImageRes(R.drawable.facebbook_help_two);
        helpTwo.setTitle(getString(R.string.facebook_help2));
        recyclerList.add(helpTwo);
        HelpItem helpThree = new HelpItem();
        helpThree.setDescription(getString(R.string.facebook_help_details3));
        helpThree.setImageRes(R.drawable.facebook_help_three);
        helpThree.setTitle(getString(R.string.facebook_help3));
        recyclerList.add(helpThree);
        helpAdapter = new HelpAdapter(recyclerList);
        rvHelps.setAdapter(helpAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume makes files added while the screen was away show up; clipboard
        // errors are logged and ignored.
        refreshVideos();
        try {
            checkClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a plain-text clipboard link into the search field when it matches the page prefix and
     * differs from the last one taken; setText then fires the text watcher. An empty or non-text
     * clipboard is left alone, and a clip whose first item has no text throws, which onResume
     * catches.
     */
    public final void checkClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        if (!clipboard.hasPrimaryClip()) {

        } else if (!(Objects.requireNonNull(clipboard.getPrimaryClipDescription())).hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {

        } else {
            ClipData pasteData = clipboard.getPrimaryClip();
            String pasteDatas = Objects.requireNonNull(pasteData).getItemAt(0).getText().toString();
            // The pattern is tested on the untrimmed text, but the comparison and stored value use
            // the trimmed form, so copying the same link again does not refill the field after the
            // user clears it.
            if (pasteDatas.matches("https://www.facebook.com/(.*)")&&!lastCopiedItem.equals(pasteDatas.trim())) {
                lastCopiedItem = pasteDatas.trim();
                edSearch.setText(pasteDatas.trim());
            }
        }
    }

}
