/*
 * Lets the user save the images and videos of a post: a pasted link is cleaned, its JSON form is
 * fetched over HTTP, and the media found there are downloaded one by one into a folder on external
 * storage. Each finished post is written to a SQLite table, and all saved posts are read back into
 * `posts` and the static `mediaItems` list, shown in either a list or a three-column grid.
 * `fetchPost` fills `currentPost`, `downloadMedia` calls itself once per file, and it ends in
 * `savePost`, which reloads the table and notifies the adapter that `viewMode` selects. `onCreate`
 * must bind views, build an adapter and initialise PRDownloader before any of this runs.
 * Interstitial and banner ads are set up unless the stored subscription flag reads "1".
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.loopj.android.http.TextHttpResponseHandler;
import app.instagram.adapter.InstaGridAdapter;
import app.instagram.adapter.InstaHelpAdapter;
import com.lanmefen.international.socialdownloder.insatgrammodel.adapter.AdapterInstaPost;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.instagram.database.PostDatabaseHelper;
import app.download.dialog.DownloadDialog;
import app.download.dialog.LoadingDialog;
import app.download.dialog.ProgressDialog2;
import app.download.model.HelpItem;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import app.instagram.service.DownloadService;
import app.download.scan.MediaScanner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivitySaverInsta extends AppCompatActivity {
    /**
     * Flat list of every media item of every saved post, shared statically with the grid adapter;
     * `loadSavedPosts` clears and refills it from the database.
     */
    public static ArrayList<ModelMedia> mediaItems = new ArrayList();
    public InstaHelpAdapter helpAdapter;
    public RelativeLayout downloadButton;
    public RelativeLayout downloadTab;
    public RelativeLayout helpTab;
    public ImageView downloadImage;
    public EditText linkInput;
    public ProgressDialog2 progressDialog;
    public LoadingDialog loadingDialog;
    public View downloadTabBar;
    public View settingsTabBar;
    public View helpTabBar;
    /**
     * Static, yet assigned through `this` in `bindViews`, so the newest instance's recycler is the
     * one held here.
     */
    public static RecyclerView postsRecycler;
    public AdapterInstaPost postsAdapter;
    public static InstaGridAdapter gridAdapter;
    public static LinearLayout howToUseLayout;
    public static LinearLayout downloadLayout;
    public RelativeLayout settingsTab;
    public TextView homeText;
    public TextView settingsText;
    public TextView helpText;
    public ImageView instagramIcon;
    public DownloadDialog pauseDialog;
    public SQLiteDatabase database;
    /**
     * 0 means the linear list with `postsAdapter`, 1 means the grid with `gridAdapter`;
     * `loadSavedPosts` notifies whichever adapter this selects.
     */
    public int viewMode;
    /**
     * Trimmed text of the last link taken from the clipboard; the initial text can never equal a
     * real post URL, so the first matching clipboard link is always accepted.
     */
    public String lastLink = "last item downloaded";
    public static RecyclerView helpsRecycler;
    public ArrayList<HelpItem> helpItems = new ArrayList();
    public InterstitialMediation interstitialAd;
    public FrameLayout adContainer;
    /**
     * Set by `loadBannerAd` when the banner comes from the application-wide view; `onResume` then
     * attaches that view to `adContainer`.
     */
    public boolean adPending;
    public com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
    /**
     * One instance is reused: each successful fetch overwrites its fields and media list before
     * the download chain starts.
     */
    public ModelPosts currentPost = new ModelPosts();
    /**
     * Saved posts in newest-first order, rebuilt by `loadSavedPosts`; both adapters are built over
     * this same list object, so clearing and refilling it is enough before a notify.
     */
    public ArrayList<ModelPosts> posts = new ArrayList();

    /**
     * Returns false as soon as one permission is not granted; a null context or null array skips
     * the check and returns true, and so does an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (!(context == null || permissions == null)) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the interstitial only when ads are enabled app-wide and the remote setting is not
     * "off"; any other setting value is parsed as an int and passed to the mediation, and a
     * non-numeric value throws, is printed, and leaves `interstitialAd` null.
     */
    public void loadInterstitialAd() {
        if (MyApplication.isIntAdDisplay) {
            String string = SlideshowPrefs.open(this).getString("tag_beely_story_int_back_from_insta_saver", "0");
            if (!string.equalsIgnoreCase("off")) {
                try {
                    int parseInt = Integer.parseInt(string);
                    // The dismiss callback does the navigation home, so after `showAd` the caller
                    // must not start HomeActivity itself.
                    this.interstitialAd = new InterstitialMediation(this, getString(R.string.admob_interstitial_insta_saver_id), getString(R.string.fb_interstitial_insta_saver_id), parseInt, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            MainActivitySaverInsta.this.startActivity(new Intent(MainActivitySaverInsta.this, HomeActivity.class));
                            MainActivitySaverInsta.this.finish();
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the interstitial only when ads are on, one was built and the subscription flag is not
     * "1"; then it returns and the ad's dismiss callback opens HomeActivity. Every other case
     * opens HomeActivity and finishes right away.
     */
    public void goHomeWithAd() {
        Intent intent;
        if (!MyApplication.isIntAdDisplay || this.interstitialAd == null) {
            intent = new Intent(this, HomeActivity.class);
        } else if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            this.interstitialAd.showAd();
            return;
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Must run after `setContentView` and before `setupViews`, which reads the fields set here;
     * three of the fields are static, so another instance of this activity replaces them.
     */
    public final void bindViews() {
        this.downloadImage = findViewById(R.id.imgDown);
        this.downloadTab = findViewById(R.id.rtdownload);
        this.settingsTab = findViewById(R.id.rtSettings);
        this.helpTab = findViewById(R.id.rthelp);
        this.downloadButton = findViewById(R.id.rtDownload);
        this.homeText = findViewById(R.id.tvHome);
        this.settingsText = findViewById(R.id.tvSettings);
        this.helpText = findViewById(R.id.tvHelp);
        this.linkInput = findViewById(R.id.etPostlink);
        this.postsRecycler = findViewById(R.id.rlvPosts);
        LinearLayout linearLayout = findViewById(R.id.noMedia);
        this.instagramIcon = findViewById(R.id.ivInstagram);
        this.downloadTabBar = findViewById(R.id.vw_download);
        this.settingsTabBar = findViewById(R.id.vw_setting);
        this.helpTabBar = findViewById(R.id.vwHelp);
        helpsRecycler = findViewById(R.id.rlhelps);
        this.howToUseLayout = findViewById(R.id.liner_how_to_us);
        this.downloadLayout = findViewById(R.id.liner_download);
    }

    /**
     * Rebuilds the posts recycler for the given mode. Mode 0 makes a linear layout with a new
     * `AdapterInstaPost` whose mode-change callback switches to the grid. Any other value makes a
     * three-column grid with a new `InstaGridAdapter` whose header click switches back to mode 0.
     * `viewMode` is set before `loadSavedPosts` runs, because that method notifies the adapter
     * `viewMode` names.
     */
    public void switchPostsView(int mode) {
        if (mode == 0) {
            this.postsRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.postsAdapter = new AdapterInstaPost(this.posts);
            this.postsAdapter.setOnModeChangeListener(new AdapterInstaPost.OnModeChangeListener() {
                @Override
                public void onModeChanged() {
                    MainActivitySaverInsta.this.switchPostsView(1);
                }
            });
            this.postsRecycler.setAdapter(this.postsAdapter);
            this.viewMode = 0;
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            // The first row spans the full width of the grid
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, position 0 takes all three columns and every later
                    // item takes one, so items 1–3 share the second row.
                    return position == 0 ? 3 : 1;
                }
            });
            this.postsRecycler.setLayoutManager(gridLayoutManager);
            AppLog.logDebug("POSTSIZE", ">>>>" + this.posts.size());
            // Appends to the existing `mediaItems`; `loadSavedPosts`, called below, then clears
            // the list and refills it from the database.
            for (int i3 = 0; i3 < this.posts.size(); i3++) {
                mediaItems.addAll(this.posts.get(i3).getMediaList());
            }
            this.gridAdapter = new InstaGridAdapter(this.posts, mediaItems);
            this.gridAdapter.setActionListener(new InstaGridAdapter.PostActionListener() {
                @Override
                public void onHeaderClick() {
                    MainActivitySaverInsta.this.switchPostsView(0);
                }
            });
            this.postsRecycler.setAdapter(this.gridAdapter);
            this.viewMode = 1;
        }
        // Reloads from SQLite so a freshly built adapter starts with current data, then scrolls to
        // the newest post at position 0.
        loadSavedPosts();
        this.postsRecycler.smoothScrollToPosition(0);
    }

    /**
     * Sets all three tab bars and labels to their unselected colours; each tab click calls this
     * first and then colours its own bar and label.
     */
    public void resetTabColors() {
        this.downloadTabBar.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        this.settingsTabBar.setBackgroundColor(getResources().getColor(R.color.Home_color_Unselected));
        this.helpTabBar.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.home_color));
        this.settingsText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.home_color));
        this.helpText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.home_color));
    }

    /**
     * The null and `isShowing` checks make this callable at any time, including from `onDestroy`
     * before any download began.
     */
    public void dismissProgressDialog() {
        ProgressDialog2 progressDialog2 = this.progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Downloads the media of `post` one file at a time, with each completion starting the next
     * call. `index` is the media position, `preview` picks a video's thumbnail over its video
     * file, and `fileNumber` counts the files done. Once `index` passes the last item, the post is
     * saved. With an image then a video, the calls go (0,false,0) image, (1,false,1) video,
     * (1,true,2) preview, then (2,false,3), which saves the post.
     */
    public void downloadMedia(final ModelPosts post, final int index, final Boolean preview, final int fileNumber) {
        // Also covers an empty media list: (0 > -1) saves the post at once without downloading
        // anything.
        if (index > post.getMediaList().size() - 1) {
            savePost(post);
            return;
        }
        // A video counts twice: its preview image and the video file
        int totalFiles = 0;
        // For an image followed by a video this gives 1 + 2 = 3, so the dialog reads "1/3", "2/3"
        // and "3/3" as the chain advances.
        for (int i = 0; i < post.getMediaList().size(); i++) {
            totalFiles = post.getMediaList().get(i).isVideo() ? totalFiles + 2 : totalFiles + 1;
        }
        // The message and reset only happen while the dialog `fetchPost` created is still showing;
        // after it is dismissed, the chain keeps downloading without updating it.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(getString(R.string.downloading_files) + " " + (fileNumber + 1) + "/" + totalFiles);
            this.progressDialog.show();
            this.progressDialog.setProgress(0);
        }
        // An image uses its display URL. A video uses its thumbnail URL when `preview` is true,
        // and its video URL otherwise.
        final String url = !post.getMediaList().get(index).isVideo() ? post.getMediaList().get(index).getDisplayUrl() : preview.booleanValue() ? post.getMediaList().get(index).getThumbnailUrl() : post.getMediaList().get(index).getVideoUrl();
        StringBuilder sb = new StringBuilder();
        sb.append(post.getMediaList().get(index).getId());
        // Names the file after the media id: "<id>.jpg" for an image, "<id>.mp4" for a video file
        // and "<id>-preview.jpg" for its thumbnail, so downloading the same post again reuses the
        // same names.
        sb.append(post.getMediaList().get(index).isVideo() ? preview.booleanValue() ? "-preview.jpg" : ".mp4" : ".jpg");
        final String fileName = sb.toString();
        com.downloader.request.DownloadRequest request = PRDownloader.download(url, getDownloadDirectory(), fileName).build();
        request.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        request.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(Progress downloadProgress) {
                // Scales bytes to a percentage, for example 512 of 2048 bytes gives 51200 / 2048 =
                // 25; when the total is unknown (0 or less), it shows 0. The `100L` keeps the
                // product in long arithmetic.
                MainActivitySaverInsta.this.progressDialog.setProgress((int) (downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes : 0));
            }
        });
        request.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // A preview download records the thumbnail path only. A main file records its path
                // and is passed to `MediaScanner` so the new file shows up in media listings.
                if (preview.booleanValue()) {
                    post.getMediaList().get(index).setThumbnailPath(MainActivitySaverInsta.this.getDownloadDirectory() + "/" + fileName);
                } else {
                    post.getMediaList().get(index).setFilePath(MainActivitySaverInsta.this.getDownloadDirectory() + "/" + fileName);
                    new MediaScanner(MainActivitySaverInsta.this, new File(MainActivitySaverInsta.this.getDownloadDirectory() + "/" + fileName));
                }
                // After an image or a preview, the chain moves on to the next index; after a video
                // file, it stays on the same index to fetch that video's preview.
                if (!post.getMediaList().get(index).isVideo() || preview.booleanValue()) {
                    MainActivitySaverInsta.this.downloadMedia(post, index + 1, false, fileNumber + 1);
                } else {
                    MainActivitySaverInsta.this.downloadMedia(post, index, true, fileNumber + 1);
                }
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                // On an error the chain stops: the post is not saved and the files already written
                // stay on disk.
                Toast.makeText(MainActivitySaverInsta.this, MainActivitySaverInsta.this.getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                MainActivitySaverInsta.this.dismissProgressDialog();
            }
        });
    }

    /**
     * Stores the post as one row: the media list as a Gson JSON array, the caption as Base64 of
     * its UTF-8 bytes, and the current epoch milliseconds as `time`, which `loadSavedPosts` sorts
     * on. "INSERT or replace" replaces an existing row that conflicts on a unique constraint of
     * the table instead of failing.
     */
    public final void savePost(ModelPosts post) {
        JsonElement asJsonArray = new GsonBuilder().create().toJsonTree(post.getMediaList()).getAsJsonArray();
        byte[] bytes = post.getCaption().getBytes(StandardCharsets.UTF_8);
        this.database = new PostDatabaseHelper(this).getWritableDatabase();
        this.database.execSQL("INSERT or replace INTO posts (id, profile_pic_url, username, caption, media, time) VALUES(?, ?, ?, ?, ?, ?)", new Object[]{String.valueOf(post.getId()), String.valueOf(post.getProfilePicUrl()), String.valueOf(post.getUsername()), Base64.encodeToString(bytes, 0), asJsonArray.toString(), String.valueOf(System.currentTimeMillis())});
        // Runs as the final step of the download chain, so the dialog closes only after every file
        // is written and the row is stored; the reload then puts the new post at the top.
        dismissProgressDialog();
        loadSavedPosts();
        this.postsRecycler.smoothScrollToPosition(0);
    }

    public final void pasteLinkFromClipboard() throws Exception {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
            // `requireNonNull` throws NullPointerException if the description is missing;
            // `onResume` catches and prints it.
            Objects.requireNonNull(primaryClipDescription);
            if (primaryClipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                Objects.requireNonNull(primaryClip);
                String charSequence = primaryClip.getItemAt(0).getText().toString();
                if ((charSequence.matches("https://www.instagram.com/p/(.*)") || charSequence.matches("https://www.instagram.com/reel/(.*)") || charSequence.matches("https://www.instagram.com/tv/(.*)")) && !this.lastLink.equals(charSequence.trim())) {
                    this.lastLink = charSequence.trim();
                    this.linkInput.setText(charSequence.trim());
                }
            }
        }
    }

    /**
     * Rebuilds `posts` and `mediaItems` from the table, newest first by `time`, decoding the
     * caption from Base64 and the media JSON back into a list. It then notifies the adapter that
     * `viewMode` selects, which `switchPostsView` must have created first.
     */
    public final void loadSavedPosts() {
        this.posts.clear();
        mediaItems.clear();
        this.database = new PostDatabaseHelper(this).getWritableDatabase();
        Cursor rawQuery = this.database.rawQuery("SELECT * FROM posts ORDER BY time DESC", null);
        while (rawQuery.moveToNext()) {
            ModelPosts post = new ModelPosts();
            post.setId(rawQuery.getString(rawQuery.getColumnIndex("id")));
            post.setProfilePicUrl(rawQuery.getString(rawQuery.getColumnIndex("profile_pic_url")));
            post.setUsername(rawQuery.getString(rawQuery.getColumnIndex("username")));
            post.setCaption(new String(Base64.decode(rawQuery.getString(rawQuery.getColumnIndex("caption")), 0), StandardCharsets.UTF_8));
            // The anonymous TypeToken subclass keeps the generic type so Gson builds `ModelMedia`
            // objects, not plain maps.
            post.setMediaList((ArrayList) new GsonBuilder().create().fromJson(rawQuery.getString(rawQuery.getColumnIndex("media")), new TypeToken<ArrayList<ModelMedia>>() {
            }.getType()));
            this.posts.add(post);
            mediaItems.addAll(post.getMediaList());
        }
        // Closed before the notify so the cursor is released even though the lists are already
        // filled.
        rawQuery.close();
        (this.viewMode == 0 ? this.postsAdapter : this.gridAdapter).notifyDataSetChanged();
    }

    /**
     * Returns the absolute path of the save folder under the external storage root, creating it
     * and any missing parents if needed. When creation fails, it shows a toast and returns null,
     * and callers build paths from that value directly.
     */
    public String getDownloadDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/MBit Video Status/MbitInstaSaver");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.create_folder_failed), Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * Turns a post URL into its JSON request, shows the loading dialog and fetches asynchronously.
     * On success, `onSuccess` fills `currentPost` and starts `downloadMedia`; on failure, it shows
     * either the private-page or the invalid-link toast. With no active connection, it returns
     * right after a toast.
     */
    public void fetchPost(String postUrl) throws Exception {
        StringBuilder sb;
        String jsonQuery;
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Request the JSON form of the post page
        if (postUrl.endsWith("/")) {
            sb = new StringBuilder();
            sb.append(postUrl);
            jsonQuery = "?__a=1";
        } else {
            sb = new StringBuilder();
            sb.append(postUrl);
            jsonQuery = "/?__a=1";
        }
        sb.append(jsonQuery);
        // the setting social.page.host, when set, is the scheme and host the post links go to
        final String requestUrl = System.getProperty("social.page.host") == null ? sb.toString() : sb.toString().replaceFirst("^https?://[^/]+", System.getProperty("social.page.host"));
        this.loadingDialog = new LoadingDialog(this);
        // Showing a dialog on a finishing activity would fail, so the dialog is only shown while
        // the activity is alive.
        if (!isFinishing()) {
            this.loadingDialog.show();
        }
        this.httpClient.get(requestUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                MainActivitySaverInsta.this.dismissLoadingDialog();
                // A body containing the page-not-found text is reported as a private page; a null
                // body or any other failure gets the invalid-link toast.
                if (responseString == null || !responseString.contains(MainActivitySaverInsta.this.getString(R.string.page_not_found))) {
                    MainActivitySaverInsta.this.showInvalidLinkToast();
                } else {
                    Toast.makeText(MainActivitySaverInsta.this, MainActivitySaverInsta.this.getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                JSONObject jSONObject;
                JSONArray captionEdges;
                JSONArray displayResources;
                // Collects the parsed `ModelMedia` items; it becomes the media list of
                // `currentPost` once parsing ends.
                ArrayList mediaList = new ArrayList();
                try {
                    // A body that is not a JSON object shows the private-page toast here and
                    // leaves the object null, so the invalid-link branch at the end also runs.
                    jSONObject = new JSONObject(responseString);
                } catch (Throwable th) {
                    Toast.makeText(MainActivitySaverInsta.this, MainActivitySaverInsta.this.getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                    jSONObject = null;
                }
                JSONObject jSONObject2 = jSONObject;
                if (jSONObject2 != null) {
                    JSONObject shortcodeMedia = null;
                    try {
                        // All post data sits under graphql.shortcode_media; without it, the
                        // invalid-link toast is shown.
                        shortcodeMedia = jSONObject2.getJSONObject("graphql").getJSONObject("shortcode_media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MainActivitySaverInsta.this.showInvalidLinkToast();
                    }
                    if (shortcodeMedia != null) {
                        JSONObject owner = null;
                        try {
                            // Each field is read in its own try block, so a missing key only
                            // prints a stack trace and leaves that field at its previous value or
                            // default.
                            owner = shortcodeMedia.getJSONObject("owner");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        try {
                            MainActivitySaverInsta.this.currentPost.setId(shortcodeMedia.getString("id"));
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }
                        try {
                            MainActivitySaverInsta.this.currentPost.setProfilePicUrl(owner.getString("profile_pic_url"));
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                        }
                        try {
                            MainActivitySaverInsta.this.currentPost.setUsername(owner.getString("username"));
                        } catch (JSONException e5) {
                            e5.printStackTrace();
                        }
                        JSONArray jSONArray3 = null;
                        try {
                            captionEdges = shortcodeMedia.getJSONObject("edge_media_to_caption").getJSONArray("edges");
                        } catch (JSONException e6) {
                            e6.printStackTrace();
                            captionEdges = null;
                        }
                        // Takes the text of the first caption edge; with no edges, the caption is
                        // set to the empty string.
                        if (captionEdges.length() > 0) {
                            try {
                                captionEdges.getJSONObject(0).getJSONObject("node").getString("text");
                                MainActivitySaverInsta.this.currentPost.setCaption(captionEdges.getJSONObject(0).getJSONObject("node").getString("text"));
                            } catch (JSONException e7) {
                                e7.printStackTrace();
                            }
                        } else {
                            MainActivitySaverInsta.this.currentPost.setCaption("");
                        }
                        // A post with edge_sidecar_to_children holds several media, each read from
                        // its own child node; otherwise the post itself is one media item.
                        if (shortcodeMedia.has("edge_sidecar_to_children")) {
                            try {
                                jSONArray3 = shortcodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                            } catch (JSONException e8) {
                                e8.printStackTrace();
                            }
                            for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                                JSONObject childNode = null;
                                try {
                                    childNode = jSONArray3.getJSONObject(i3).getJSONObject("node");
                                } catch (JSONException e9) {
                                    e9.printStackTrace();
                                }
                                try {
                                    displayResources = childNode.getJSONArray("display_resources");
                                } catch (JSONException e10) {
                                    e10.printStackTrace();
                                    displayResources = null;
                                }
                                ModelMedia mediaItem = new ModelMedia();
                                try {
                                    mediaItem.setId(childNode.getString("id"));
                                } catch (JSONException e11) {
                                    e11.printStackTrace();
                                }
                                try {
                                    mediaItem.setUsername(owner.getString("username"));
                                } catch (JSONException e12) {
                                    e12.printStackTrace();
                                }
                                try {
                                    mediaItem.setProfilePicUrl(owner.getString("profile_pic_url"));
                                } catch (JSONException e13) {
                                    e13.printStackTrace();
                                }
                                try {
                                    mediaItem.setPostId(shortcodeMedia.getString("id"));
                                } catch (JSONException e14) {
                                    e14.printStackTrace();
                                }
                                try {
                                    mediaItem.setVideo(childNode.getBoolean("is_video"));
                                } catch (JSONException e15) {
                                    e15.printStackTrace();
                                }
                                try {
                                    // The first display resource serves as the thumbnail. For an
                                    // image, the last entry of the same array below serves as the
                                    // download URL.
                                    mediaItem.setThumbnailUrl(displayResources.getJSONObject(0).getString("src"));
                                } catch (JSONException e16) {
                                    e16.printStackTrace();
                                }
                                // A video also takes its video URL; `downloadMedia` later fetches
                                // both that file and the thumbnail.
                                if (mediaItem.isVideo()) {
                                    try {
                                        mediaItem.setVideoUrl(childNode.getString("video_url"));
                                    } catch (JSONException e17) {
                                        e17.printStackTrace();
                                    }
                                } else {
                                    try {
                                        mediaItem.setDisplayUrl(displayResources.getJSONObject(displayResources.length() - 1).getString("src"));
                                    } catch (JSONException e18) {
                                        e18.printStackTrace();
                                    }
                                }
                                mediaItem.setSelected(false);
                                mediaList.add(mediaItem);
                                // Logs the whole list so far on every pass, so it grows with each
                                // child.
                                AppLog.logDebug("SSS", ">>>>>" + new Gson().toJson(mediaList));
                            }
                        } else {
                            // The single-media branch reads the same keys from shortcode_media
                            // itself and, unlike the child branch, sets no username or profile
                            // picture on the item.
                            try {
                                jSONArray3 = shortcodeMedia.getJSONArray("display_resources");
                            } catch (JSONException e19) {
                                e19.printStackTrace();
                            }
                            ModelMedia mediaItem = new ModelMedia();
                            try {
                                mediaItem.setId(shortcodeMedia.getString("id"));
                            } catch (JSONException e20) {
                                e20.printStackTrace();
                            }
                            try {
                                mediaItem.setPostId(shortcodeMedia.getString("id"));
                            } catch (JSONException e21) {
                                e21.printStackTrace();
                            }
                            try {
                                mediaItem.setVideo(shortcodeMedia.getBoolean("is_video"));
                            } catch (JSONException e22) {
                                e22.printStackTrace();
                            }
                            try {
                                mediaItem.setThumbnailUrl(jSONArray3.getJSONObject(0).getString("src"));
                            } catch (JSONException e23) {
                                e23.printStackTrace();
                            }
                            if (mediaItem.isVideo()) {
                                try {
                                    mediaItem.setVideoUrl(shortcodeMedia.getString("video_url"));
                                } catch (JSONException e24) {
                                    e24.printStackTrace();
                                }
                            } else {
                                try {
                                    mediaItem.setDisplayUrl(jSONArray3.getJSONObject(jSONArray3.length() - 1).getString("src"));
                                } catch (JSONException e25) {
                                    e25.printStackTrace();
                                }
                            }
                            mediaItem.setSelected(false);
                            mediaList.add(mediaItem);
                        }
                        MainActivitySaverInsta.this.currentPost.setMediaList(mediaList);
                        // Clears the link field and puts empty text on the clipboard, so
                        // `pasteLinkFromClipboard` cannot paste the same link back on the next
                        // resume.
                        MainActivitySaverInsta.this.linkInput.getText().clear();
                        ((ClipboardManager) MainActivitySaverInsta.this.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
                        // A fresh progress dialog for each fetch; `downloadMedia` updates it only
                        // while it is showing.
                        MainActivitySaverInsta.this.progressDialog = new ProgressDialog2(MainActivitySaverInsta.this);
                        if (!MainActivitySaverInsta.this.isFinishing()) {
                            MainActivitySaverInsta.this.progressDialog.show();
                        }
                        MainActivitySaverInsta mainActivitySaverInsta = MainActivitySaverInsta.this;
                        // Starts at the first media, main file and file count 0; the chain itself
                        // ends in `savePost`.
                        mainActivitySaverInsta.downloadMedia(mainActivitySaverInsta.currentPost, 0, false, 0);
                        MainActivitySaverInsta.this.dismissLoadingDialog();
                        return;
                    }
                    // Reached when shortcode_media was missing.
                    MainActivitySaverInsta.this.showInvalidLinkToast();
                    MainActivitySaverInsta.this.dismissLoadingDialog();
                } else {
                    MainActivitySaverInsta.this.showInvalidLinkToast();
                    MainActivitySaverInsta.this.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the first back press after launch asks the application's stored activity for its
        // home interstitial and clears the flag; navigation then goes through `goHomeWithAd` as
        // usual.
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }
        goHomeWithAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy with no checks enabled, so no VM-level StrictMode violations are
        // detected or punished for this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The theme and English locale are applied before `setContentView`, so the inflated layout
        // and string lookups use them.
        setTheme(R.style.InstaAppTheme);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale("en".toLowerCase()));
        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.activity_saver_insta);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Request code 1 is the one `onRequestPermissionsResult` checks, and it finishes the
        // activity on denial.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (!hasPermissions(this, permissions)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 1);
        }
        this.adPending = false;
        if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            loadInterstitialAd();
        }
        // `loadBannerAd` looks up `adContainer` itself; `onResume` depends on that lookup having
        // run first.
        loadBannerAd();
        bindViews();
        setupViews();
        // The auto_download preference defaults to true, so the clipboard service runs unless the
        // user turned it off.
        if (defaultSharedPreferences.getBoolean("auto_download", true)) {
            startDownloadService();
        } else {
            stopDownloadService();
        }
        Context applicationContext = getApplicationContext();
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        // Set up before the clipboard check below, since `fetchPost` can lead to PRDownloader
        // requests.
        PRDownloader.initialize(applicationContext, configBuilder.build());
        Bundle extras = getIntent().getExtras();
        // When launched by the service with auto-download on, a post link on the clipboard is
        // fetched at once. Only "/p/" links qualify here, unlike `pasteLinkFromClipboard`, which
        // also accepts reel and tv links.
        if (extras != null && extras.getBoolean("from_service", false) && defaultSharedPreferences.getBoolean("auto_download", true)) {
            ClipboardManager clipboardManager2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager2 != null && clipboardManager2.hasPrimaryClip()) {
                ClipDescription primaryClipDescription = clipboardManager2.getPrimaryClipDescription();
                Objects.requireNonNull(primaryClipDescription);
                if (primaryClipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData primaryClip = clipboardManager2.getPrimaryClip();
                    Objects.requireNonNull(primaryClip);
                    String charSequence = primaryClip.getItemAt(0).getText().toString();
                    if (charSequence.matches("https://www.instagram.com/p/(.*)")) {
                        try {
                            fetchPost(cleanUrl(charSequence.trim()));
                            // Recording the link keeps `onResume`'s paste step from copying the
                            // same link into the field.
                            this.lastLink = charSequence.trim();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivitySaverInsta.this.onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes dialogs before the window goes away, to avoid leaking their windows.
        dismissLoadingDialog();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadDialog downloadDialog = this.pauseDialog;
        if (downloadDialog != null && downloadDialog.isShowing()) {
            this.pauseDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes the activity when the first grant result is a denial; the loop runs once per
        // requested permission, yet always reads index 0.
        if (requestCode == 1 && grantResults.length > 0) {
            for (String permission : permissions) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        try {
            // A subscription hides the banner area. Otherwise a pending shared banner is moved
            // into this container, replacing any view already there. Any exception, such as a
            // missing application banner, is printed and ignored.
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (this.adPending) {
                View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                if (bannerView != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(bannerView);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reloads saved posts so files finished while the activity was away show up.
        loadSavedPosts();
        LoadingDialog loadingDialog2 = this.loadingDialog;
        // Skips the clipboard while a fetch is loading, so the link field is not refilled in the
        // middle of a request.
        if (loadingDialog2 == null || !loadingDialog2.isShowing()) {
            try {
                pasteLinkFromClipboard();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public String cleanUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
    }

    /**
     * Fills the help list, builds the grid view of posts, marks the download tab as selected and
     * attaches all click and text listeners. It needs the fields set by `bindViews` and runs once
     * from `onCreate`.
     */
    public final void setupViews() {
        helpsRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.helpItems.clear();
        HelpItem helpItem = new HelpItem();
        helpItem.setImageRes(R.drawable.img_info_one);
        helpItem.setDescription(getString(R.string.help1));
        this.helpItems.add(helpItem);
        HelpItem helpItem2 = new HelpItem();
        helpItem2.setImageRes(R.drawable.img_info_two);
        helpItem2.setDescription(getString(R.string.help2));
        this.helpItems.add(helpItem2);
        this.helpAdapter = new InstaHelpAdapter(this.helpItems);
        helpsRecycler.setAdapter(this.helpAdapter);
        // The screen opens in grid mode; this also creates `gridAdapter` and loads the saved
        // posts.
        switchPostsView(1);
        resetTabColors();
        this.downloadTabBar.setBackgroundColor(getResources().getColor(R.color.tab_txt_enable));
        this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.tab_txt_enable));
        this.downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivitySaverInsta.this.resetTabColors();
                MainActivitySaverInsta.this.downloadTabBar.setBackgroundColor(MainActivitySaverInsta.this.getResources().getColor(R.color.tab_txt_enable));
                MainActivitySaverInsta.this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(MainActivitySaverInsta.this.getApplicationContext(), R.color.tab_txt_enable));
                MainActivitySaverInsta mainActivitySaverInsta = MainActivitySaverInsta.this;
                // Rebuilds the posts view in whatever mode was last used, which also reloads the
                // posts.
                mainActivitySaverInsta.switchPostsView(mainActivitySaverInsta.viewMode);
            }
        });
        this.instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the installed app for package com.instagram.android when present;
                // otherwise it opens the website in a browser.
                Intent launchIntentForPackage = MainActivitySaverInsta.this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (launchIntentForPackage == null) {
                    MainActivitySaverInsta.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/")));
                    return;
                }
                MainActivitySaverInsta.this.startActivity(launchIntentForPackage);
            }
        });
        this.settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivitySaverInsta.this.resetTabColors();
                MainActivitySaverInsta.this.settingsTabBar.setBackgroundColor(MainActivitySaverInsta.this.getResources().getColor(R.color.Home_colorTab));
                MainActivitySaverInsta.this.settingsText.setTextColor(androidx.core.content.ContextCompat.getColor(MainActivitySaverInsta.this.getApplicationContext(), R.color.Home_colorTab));
                // Only the layout manager changes; the posts adapter stays attached to the
                // recycler.
                MainActivitySaverInsta.this.postsRecycler.setLayoutManager(new LinearLayoutManager(MainActivitySaverInsta.this));
            }
        });
        this.helpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivitySaverInsta.this.resetTabColors();
                MainActivitySaverInsta.this.helpTabBar.setBackgroundColor(MainActivitySaverInsta.this.getResources().getColor(R.color.tab_txt_enable));
                MainActivitySaverInsta.this.helpText.setTextColor(androidx.core.content.ContextCompat.getColor(MainActivitySaverInsta.this.getApplicationContext(), R.color.tab_txt_enable));
                MainActivitySaverInsta.this.postsRecycler.setLayoutManager(new LinearLayoutManager(MainActivitySaverInsta.this));
                MainActivitySaverInsta.this.helpItems.clear();
                HelpItem helpItem = new HelpItem();
                helpItem.setImageRes(R.drawable.img_info_one);
                helpItem.setDescription(MainActivitySaverInsta.this.getString(R.string.help1));
                MainActivitySaverInsta.this.helpItems.add(helpItem);
                HelpItem helpItem2 = new HelpItem();
                helpItem2.setImageRes(R.drawable.img_info_two);
                helpItem2.setDescription(MainActivitySaverInsta.this.getString(R.string.help2));
                MainActivitySaverInsta.this.helpItems.add(helpItem2);
                // Shows the help entries inside the posts recycler, using the same adapter as the
                // help recycler; `helpItems` is rebuilt just above with the same two entries.
                MainActivitySaverInsta.this.postsRecycler.setAdapter(MainActivitySaverInsta.this.helpAdapter);
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An empty field gets the invalid-link toast; any other text goes through
                    // `cleanUrl` and `fetchPost`, and a malformed URL only prints its stack trace.
                    if (MainActivitySaverInsta.this.linkInput.getText().toString().isEmpty()) {
                        MainActivitySaverInsta.this.showInvalidLinkToast();
                    } else {
                        MainActivitySaverInsta.this.fetchPost(MainActivitySaverInsta.this.cleanUrl(MainActivitySaverInsta.this.linkInput.getText().toString()));
                    }
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        });
        this.linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            @SuppressLint({"UseCompatLoadingForDrawables"})
            public void afterTextChanged(Editable editable) {
                // The download button looks active while the field has text and falls back to its
                // default background when emptied; the icon and its white tint are reapplied on
                // every change.
                if (editable.length() > 0) {
                    MainActivitySaverInsta.this.downloadButton.setBackgroundResource(R.drawable.background_download_btn_active);
                } else {
                    MainActivitySaverInsta.this.downloadButton.setBackgroundResource(R.drawable.insata_circle);
                }
                MainActivitySaverInsta mainActivitySaverInsta = MainActivitySaverInsta.this;
                mainActivitySaverInsta.downloadImage.setImageDrawable(mainActivitySaverInsta.getApplicationContext().getResources().getDrawable(R.drawable.instagram_download));
                MainActivitySaverInsta mainActivitySaverInsta2 = MainActivitySaverInsta.this;
                mainActivitySaverInsta2.downloadImage.setImageTintList(ColorStateList.valueOf(mainActivitySaverInsta2.getApplicationContext().getResources().getColor(R.color.white)));
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
    }

    /**
     * Hides the banner area when subscribed, when banners are off app-wide or when the screen's
     * banner setting is "off". With banner method "0", it builds a banner for this screen from the
     * setting value. Any other method sets `adPending` so `onResume` attaches the shared
     * application banner.
     */
    public void loadBannerAd() {
        FrameLayout frameLayout;
        try {
            this.adContainer = findViewById(R.id.ad_view_container);
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                frameLayout = this.adContainer;
            } else {
                if (MyApplication.isBannerAdDisplay) {
                    String string = SlideshowPrefs.open(this).getString("tag_beely_story_banner_insta_saver_screen", "0");
                    if (!string.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View bannerView = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), string).getBannerView();
                            if (bannerView != null) {
                                this.adContainer.removeAllViews();
                                this.adContainer.addView(bannerView);
                                return;
                            }
                            // When no banner view comes back, the container stays visible and
                            // empty.
                            return;
                        }
                        if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            this.adPending = true;
                            return;
                        }
                        return;
                    }
                }
                frameLayout = this.adContainer;
            }
            frameLayout.setVisibility(View.GONE);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * True only when there is an active network that reports itself connected; a missing
     * connectivity service throws NullPointerException.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts the service that watches for links when the auto_download preference is on;
     * `onCreate` calls this or `stopDownloadService` based on that preference.
     */
    public void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }

    public void stopDownloadService() {
        stopService(new Intent(this, DownloadService.class));
    }

    /**
     * Shared by the empty-field check, the HTTP failure path and the JSON parsing paths of
     * `fetchPost`.
     */
    public void showInvalidLinkToast() {
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }
}
