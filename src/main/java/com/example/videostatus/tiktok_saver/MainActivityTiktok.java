/*
 * Runs a screen that downloads short videos from a link copied to the clipboard and lists the
 * files already saved in a fixed folder. Tapping the download area copies the clipboard link into
 * the text field, checks it, and offers two download modes in a bottom sheet, each handing the
 * link to VideoDownloadTask. The saved-file list is shared by a list adapter and a grid adapter,
 * and switchLayout swaps between them. Each switch rebuilds the adapter and starts
 * DownloadListTask, which reads the folder off the main thread and refills the shared list. A help
 * tab reuses the same RecyclerView with a separate adapter, and an optional interstitial takes
 * over the back press when one was created.
 */
package com.example.videostatus.tiktok_saver;

import android.Manifest;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.r15.provideomaker.R;

import com.example.core.ads.interstitial.InterstitialAdManager;
import app.content.json.ThemeJsonParser;
import com.example.videostatus.utils.theme.ActivityTheme;
import com.lanmefen.international.support.EPreferences;
import app.video.status.tiktok.DownloadedFile;
import app.videos.adapter.HelpAdapter;
import app.download.model.HelpItem;
import app.video.status.tiktok.StorageChecker;
import app.video.status.tiktok.VideoDownloadTask;
import app.video.status.tiktok.VideoGridAdapter;
import app.video.status.tiktok.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MainActivityTiktok extends AppCompatActivity
        implements View.OnClickListener, VideoListAdapter.ItemListener {

    // ── Constants ──────────────────────────────────────────────────────────
    public static final String SAVE_PATH = MyApplication.appFolderPath + "/MBit Tik Tok Saver";

    // ── Views ──────────────────────────────────────────────────────────────
    public EditText             urlInput;
    /**
     * Tapping this layout reads the clipboard and starts the download flow. Its background follows
     * the text field: active while the field has text, inactive when it is empty.
     */
    public RelativeLayout       downloadLayout;
    public RelativeLayout       homeLayout, helpLayout;
    public TextView             homeLabel, helpLabel;
    public View                 downloadIndicator, helpIndicator;
    public RecyclerView         postsList;
    public CardView             cardMain;
    public ImageView            instagramButton;

    // ── State ──────────────────────────────────────────────────────────────
    public int                  layoutMode    = 0;   // 0 = list, 1 = grid
    /**
     * Measured pixel height of cardMain, set once by the global layout listener in initViews. It
     * stays 0 until the first layout pass, so any padding computed before then uses 0.
     */
    public int                  headerHeight  = 0;
    public Context              context = this;
    /**
     * Stays null when StorageChecker reports no storage, and then no folder is created.
     */
    public File                 saveDirectory = null;

    // ── Lists & adapters ───────────────────────────────────────────────────
    public ArrayList<HelpItem>      helpItems       = new ArrayList<>();
    /**
     * Both adapters are built on this one list, and DownloadListTask replaces its contents in
     * place so whichever adapter is attached sees the new files.
     */
    public ArrayList<DownloadedFile> downloadedFiles = new ArrayList<>();
    /**
     * Each holds the adapter built by the most recent switchLayout in its mode, or null if that
     * mode has never been shown.
     */
    public VideoListAdapter         linearAdapter;
    public VideoGridAdapter         gridAdapter;
    public HelpAdapter              helpAdapter;

    // ── Ads ────────────────────────────────────────────────────────────────
    public InterstitialAdManager interstitialAd;

    // ══════════════════════════════════════════════════════════════════════
    //  Lifecycle
    // ══════════════════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tiktok);

        instagramButton = findViewById(R.id.imgInstagram);
        instagramButton.setOnClickListener(this);

        MyApplication.getInstance().logAnalyticsEvent("tap_tiktok_saver_screen", new Bundle());

        try {
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }
            FrameLayout adContainer = findViewById(R.id.ad_view_container);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the preference is "off" or not a number, interstitialAd stays null and onBackPressed
        // falls through to the normal back action.
        loadInterstitialAd();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lets this thread do disk and network work on the main thread without StrictMode
            // flagging it.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }

        StorageChecker storageChecker = new StorageChecker();
        // saveDirectory is built from the same path as SAVE_PATH, so DownloadListTask reads the
        // folder created here.
        if (storageChecker.isStorageAvailable()) {
            saveDirectory = new File(MyApplication.appFolderPath + "/MBit Tik Tok Saver");
        }
        // mkdir creates only the last folder level, so the application folder must already exist
        // for this to succeed.
        if (saveDirectory != null && !saveDirectory.exists()) {
            saveDirectory.mkdir();
            Log.e("Download Task", "Directory Created.");
        }

        // Uses request code 1, and onCreate carries on without waiting for the user's answer, so
        // the first file scan can run before the permission is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        downloadLayout = findViewById(R.id.layoutDownload);
        urlInput       = findViewById(R.id.edtPostUrl);

        // Back button
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { onBackPressed(); }
        });

        // The field is always refilled from the clipboard, so text typed by hand is replaced
        // before it is checked. Empty text and text without the expected substring both clear the
        // field and show the invalid-link toast.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // setText also fires the TextWatcher below, so the button background changes
                    // to match the pasted text.
                    urlInput.setText(getClipboardUrl());
                    if (urlInput.getText().toString().isEmpty()) {
                        showInvalidLinkError();
                    } else if (urlInput.getText().toString().contains("https://vm.tiktok.com/")
                            || urlInput.getText().toString().contains("tiktok")) {

                        // A new dialog is built on each tap, and both buttons dismiss it before
                        // they check connectivity.
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivityTiktok.this);
                        View bottomSheetView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.bottomsheet_tiktok, findViewById(R.id.bottomsheet));
                        bottomSheetDialog.setContentView(bottomSheetView);
                        bottomSheetDialog.show();

                        Button downloadWithoutWatermarkButton = bottomSheetDialog.findViewById(R.id.downloadWithoutWatermarkButton);
                        Button downloadWithWatermarkButton    = bottomSheetDialog.findViewById(R.id.downloadWithWatermarkButton);

                        downloadWithoutWatermarkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetDialog.dismiss();
                                if (ThemeJsonParser.isOnline(MainActivityTiktok.this)) {
                                    // The URL is read before the field is cleared on the next
                                    // line, so the task still gets the link. The button ids pair
                                    // mode 1 with the no-watermark button and mode 2 with the
                                    // watermark button.
                                    new VideoDownloadTask(MainActivityTiktok.this, urlInput.getText().toString(), 1);
                                    urlInput.getText().clear();
                                } else {
                                    Toast.makeText(MainActivityTiktok.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        downloadWithWatermarkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetDialog.dismiss();
                                if (ThemeJsonParser.isOnline(MainActivityTiktok.this)) {
                                    new VideoDownloadTask(MainActivityTiktok.this, urlInput.getText().toString(), 2);
                                    urlInput.getText().clear();
                                } else {
                                    Toast.makeText(MainActivityTiktok.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {
                        showInvalidLinkError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only afterTextChanged does work: a non-empty field shows the active background, an empty
        // one shows the inactive background.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    downloadLayout.setBackgroundResource(R.drawable.bg_download_btn_active);
                } else {
                    downloadLayout.setBackgroundResource(R.drawable.bg_download_btn_inactive);
                }
            }
        });

        initViews();
    }

    // ══════════════════════════════════════════════════════════════════════
    //  View init
    // ══════════════════════════════════════════════════════════════════════

    public final void initViews() {
        // These lookups must come before switchLayout and resetTabColors, which use postsList, the
        // indicators and the labels.
        cardMain        = findViewById(R.id.cardMain);
        homeLayout      = findViewById(R.id.llHome);
        helpLayout      = findViewById(R.id.llHelp);
        homeLabel       = findViewById(R.id.txtHome);
        helpLabel       = findViewById(R.id.txtHelp);
        postsList       = findViewById(R.id.rvPosts);
        downloadIndicator = findViewById(R.id.vew_download);
        helpIndicator   = findViewById(R.id.vew_help);

        // Default grid layout
        switchLayout(1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // On releases before Lollipop the card is given wrap-content size and pulled out by
            // 10dp on the left and right and up by 50dp.
            lp.setMargins(-((int) dpToPx(10.0f)), -((int) dpToPx(50.0f)), -((int) dpToPx(10.0f)), 0);
            cardMain.setLayoutParams(lp);
        }

        // Capture header height after layout pass
        cardMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the header height is
                        // captured only once.
                        cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        headerHeight = cardMain.getHeight();
                        // switchLayout(1) ran before layout, when headerHeight was 0, so this
                        // reapplies the grid padding with the real height. For example, a 300px
                        // card at density 2.0 gives a top padding of 300 − 80 = 220px.
                        postsList.setPadding(0,
                                headerHeight - (int) dpToPx(40.0f),
                                (int) dpToPx(16.0f),
                                (int) dpToPx(6.0f));
                    }
                });

        // Home tab
        resetTabColors();
        // The home tab starts selected: every tab is reset to the unselected colors first, then
        // only the home indicator and label are highlighted.
        downloadIndicator.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
        homeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabColors();
                downloadIndicator.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
                homeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));
                // Goes back to the last mode recorded in layoutMode, which rebuilds the adapter
                // and rescans the folder.
                switchLayout(layoutMode);
            }
        });

        // Help tab
        helpAdapter = new HelpAdapter(helpItems);
        // helpAdapter was built on helpItems, so the items added below show once the adapter is
        // attached. Clearing first keeps repeated taps at exactly three items.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTabColors();
                helpIndicator.setBackgroundColor(getResources().getColor(R.color.colorHomeTab));
                helpLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorHomeTab));
                postsList.setPadding(0, headerHeight - (int) dpToPx(40.0f), 0, (int) dpToPx(11.0f));
                postsList.setLayoutManager(new LinearLayoutManager(MainActivityTiktok.this));
                helpItems.clear();

                HelpItem h1 = new HelpItem();
                h1.setImageRes(R.drawable.info_one_tiktok);
                h1.setDescription(getString(R.string.help1));
                helpItems.add(h1);

                HelpItem h2 = new HelpItem();
                h2.setImageRes(R.drawable.info_two_tiktok);
                h2.setDescription(getString(R.string.help1));
                helpItems.add(h2);

                HelpItem h3 = new HelpItem();
                h3.setImageRes(R.drawable.info_three_tiktok);
                h3.setDescription(getString(R.string.help1));
                helpItems.add(h3);

                // Replaces the video adapter while layoutMode is left unchanged, so the home tab
                // later restores the same mode.
                postsList.setAdapter(helpAdapter);
            }
        });
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Layout switching
    // ══════════════════════════════════════════════════════════════════════

    public void switchLayout(int mode) {
        // Any value other than 0 picks the grid. Both branches build a fresh adapter on
        // downloadedFiles, and that adapter's switch callback calls switchLayout with the other
        // mode, so the two views toggle back and forth.
        if (mode == 0) {
            // ── List view (one column) ───────────────────────────────────
            postsList.setPadding(0,
                    headerHeight - (int) dpToPx(40.0f),
                    0,
                    (int) dpToPx(6.0f));
            postsList.setLayoutManager(new LinearLayoutManager(MainActivityTiktok.this));
            // The activity is passed as the ItemListener that this class implements.
            VideoListAdapter vla = new VideoListAdapter(downloadedFiles, MainActivityTiktok.this);
            vla.setOnSwitchListener(new VideoListAdapter.SwitchListener() {
                @Override public void onSwitch() { switchLayout(1); }
            });
            linearAdapter = vla;
            postsList.setAdapter(linearAdapter);
            layoutMode = 0;
        } else {
            // ── Grid view (two columns) ──────────────────────────────────
            postsList.setPadding(0,
                    headerHeight - (int) dpToPx(40.0f),
                    (int) dpToPx(16.0f),
                    (int) dpToPx(6.0f));
            GridLayoutManager glm = new GridLayoutManager(MainActivityTiktok.this, 2);
            // The item at position 0 fills both columns of a row, and every later item takes one
            // column. For example, positions 1 and 2 share the second row.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) { return position == 0 ? 2 : 1; }
            });
            postsList.setLayoutManager(glm);
            VideoGridAdapter vga = new VideoGridAdapter(downloadedFiles, MainActivityTiktok.this);
            vga.setOnSwitchListener(new VideoGridAdapter.SwitchListener() {
                @Override public void onSwitch() { switchLayout(0); }
            });
            gridAdapter = vga;
            postsList.setAdapter(gridAdapter);
            layoutMode = 1;
        }
        // Reloads asynchronously, so the adapter first shows the current list and is notified once
        // the scan finishes.
        loadDownloadedFiles();
        postsList.scrollToPosition(0);
    }

    /**
     * Puts both tabs into the unselected colors. Tab handlers call this before highlighting their
     * own tab, so only one tab looks selected.
     */
    public void resetTabColors() {
        downloadIndicator.setBackgroundColor(getResources().getColor(R.color.colorHomeUnselected));
        helpIndicator.setBackgroundColor(getResources().getColor(R.color.colorHomeUnselected));
        homeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
        helpLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_home));
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Helpers
    // ══════════════════════════════════════════════════════════════════════

    public final void loadDownloadedFiles() {
        // Each call starts a new scan, and on completion it notifies whichever adapters exist.
        new DownloadListTask().execute();
    }

    /**
     * File.lastModified returns 0 for a missing file, which gives the epoch date.
     */
    public static Date getFileDate(String filePath) {
        return new Date(new File(filePath).lastModified());
    }

    /**
     * Converts density-independent pixels using the screen's display metrics. For example, 40dp
     * becomes 80px at density 2.0 and 120px at density 3.0.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                this.getApplicationContext().getResources().getDisplayMetrics());
    }

    public String getClipboardUrl() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String url = "";
        if (clipboard.hasPrimaryClip()) {
            url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            if (url.contains("https")) {
                int start = url.indexOf("https");
                if (start != -1) url = url.substring(start);
                if (url.indexOf(" ") != -1) url = url.substring(0, url.indexOf(" "));
            }
        } else if (clipboard.getPrimaryClipDescription() != null && clipboard.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            if (url.contains("https")) {
                int start = url.indexOf("https");
                if (start != -1) url = url.substring(start);
                if (url.indexOf(" ") != -1) url = url.substring(0, url.indexOf(" "));
            }
        }
        try {
            // With no primary clip, getPrimaryClip returns null and the exception is swallowed, so
            // the value set earlier is returned.
            url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            if (!url.contains("https")) return url;
            int start = url.indexOf("https");
            if (start != -1) url = url.substring(start);
            if (url.indexOf(" ") != -1) url = url.substring(0, url.indexOf(" "));
        } catch (Exception ignored) {}
        return url;
    }

    /**
     * Clearing the field also switches the download button back to its inactive background through
     * the TextWatcher.
     */
    public void showInvalidLinkError() {
        urlInput.getText().clear();
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }

    // ══════════════════════════════════════════════════════════════════════
    //  Ads
    // ══════════════════════════════════════════════════════════════════════

    public void loadInterstitialAd() {
        try {
            // Skip when the interstitial is switched off
            if (EPreferences.getInstance(this).getString("tag_tiktok_int_ad", "0")
                    .equalsIgnoreCase("off")) {
                return;
            }

            // The preference accepts "off" or an integer that is passed to InterstitialAdManager.
            // Any other text throws here and is caught, and no ad manager is created.
            int raw = Integer.parseInt(EPreferences.getInstance(context)
                    .getString("tag_tiktok_int_ad", "0"));

            interstitialAd = new InterstitialAdManager(this,
                    getString(R.string.admob_interstitial_tik_tok_saver_id),
                    getString(R.string.fb_interstitial_tik_tok_saver_id),
                    raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when no ad manager was created. Exceptions from show are caught and printed.
     */
    public void showInterstitialAd(String id, final int closeBackPressed) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(id, closeBackPressed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  AsyncTask – load saved files in background
    // ══════════════════════════════════════════════════════════════════════

    public class DownloadListTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled on the background thread and copied into downloadedFiles only in onPostExecute,
         * which runs on the main thread.
         */
        private final ArrayList<DownloadedFile> loadedFiles = new ArrayList<>();
        /**
         * Set only when the folder has at least one entry. When the folder is empty, onPostExecute
         * keeps the previous contents of downloadedFiles.
         */
        private boolean reloaded = false;

        @Override
        public void onPreExecute() { super.onPreExecute(); }

        @Override
        public String doInBackground(Void... voids) {
            File directory = new File(SAVE_PATH);
            File[] files   = directory.listFiles();
            // A missing folder returns before files is read, because listFiles gives null in that
            // case.
            if (!directory.exists()) return null;
            if (files.length <= 0)   return "OK";

            reloaded = true;
            // Sorts newest first by modification time. A file changed at time 200 comes before one
            // changed at 100, and equal times compare as 0.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.lastModified() > file2.lastModified()) return -1;
                    return file1.lastModified() < file2.lastModified() ? 1 : 0;
                }
            });
            for (File f : files) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    String path = f.getPath();
                    // Folders are skipped. The size is whole kilobytes from integer division: 5000
                    // bytes becomes 4, then 4.0f.
                    loadedFiles.add(new DownloadedFile(
                            name, path,
                            getFileDate(path),
                            Float.parseFloat(String.valueOf(f.length() / 1024L))));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Adapters keep their reference to downloadedFiles, so the list is refilled in place
            // rather than replaced with a new list.
            if (reloaded) {
                downloadedFiles.clear();
                downloadedFiles.addAll(loadedFiles);
            }
            // Both adapters are notified even though only one is attached. One that was never
            // built is null, and the resulting exception is ignored.
            try { getLinearAdapter(MainActivityTiktok.this).notifyDataSetChanged(); } catch (Exception ignored) {}
            try { getGridAdapter(MainActivityTiktok.this).notifyDataSetChanged();   } catch (Exception ignored) {}
        }
    }

    /**
     * Static accessors that onPostExecute uses to reach the current adapters of a given activity.
     */
    public static VideoListAdapter getLinearAdapter(MainActivityTiktok activity) { return activity.linearAdapter; }
    public static VideoGridAdapter getGridAdapter(MainActivityTiktok activity)   { return activity.gridAdapter; }

    // ══════════════════════════════════════════════════════════════════════
    //  Back press
    // ══════════════════════════════════════════════════════════════════════

    @Override
    public void onBackPressed() {
        // With the ad preference set to "off", back always closes normally, even if an ad manager
        // exists.
        if (EPreferences.getInstance(this).getString("tag_tiktok_int_ad", "0").equalsIgnoreCase("off")) {
            super.onBackPressed();
        } else if (interstitialAd != null) {
            // The back press goes to the ad manager with code 4, and super.onBackPressed is not
            // called here.
            showInterstitialAd("", 4);
        } else {
            super.onBackPressed();
        }
    }

    // ══════════════════════════════════════════════════════════════════════
    //  OnClick
    // ══════════════════════════════════════════════════════════════════════

    @Override
    public void onClick(View view) {
        // Only the imgInstagram view is wired to this listener, from onCreate.
        if (view.getId() == R.id.imgInstagram) {
            try {
                // getLaunchIntentForPackage returns null when the package is not installed, and
                // startActivity then throws.
                startActivity(getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically"));
            } catch (Exception e) {
                // The fallback opens the package's store listing through a VIEW intent on its web
                // address.
                startActivity(new Intent("android.intent.action.VIEW")
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically")));
            }
        }
    }
}
