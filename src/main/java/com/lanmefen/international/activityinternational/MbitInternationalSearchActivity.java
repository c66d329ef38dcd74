/*
 * Shows a three-column grid of themes loaded from a locally stored JSON list, filters it as the
 * user types, and can merge server search results into that stored list. Public methods such as
 * startDownloadProgress, updateDownloadProgress and markItemDownloaded take a theme name. They
 * update the matching items' downloading, downloaded and progress flags, then redraw the visible
 * rows. Choosing a theme sends its name to the Unity player's TemplateLoader, switches the player
 * activity to its editor layout and closes this screen. That happens either at once or after an
 * interstitial ad is dismissed. While alive, the activity keeps itself in a static application
 * field, and onCreate runs setup in a fixed order: bind views, load the list and build the
 * adapter, then attach listeners.
 */
package com.lanmefen.international.activityinternational;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.adapter.VideoSearchAdapter;
import app.media.AppLog;
import app.media.DimensionUtils;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.CategoryItem2;
import app.content.json.ThemeJsonParser;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.CustomGridLayoutManager;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MbitInternationalSearchActivity extends AppCompatActivity {
    /**
     * Static, so one opened preference store is shared by every instance. refreshItemStates and
     * checkOldDownloads read it, and both expect initPreferences to have run first.
     */
    public static SlideshowPrefs preferences;
    /**
     * Master list parsed from the stored search list; the adapter is built on this exact list
     * object.
     */
    public ArrayList<CategoryItem2> mMusicDatas = new ArrayList<>();
    /**
     * Ids of items already known. refreshItemStates fills it, and saveOnlineResults uses it to
     * skip server items whose Id is already stored.
     */
    public ArrayList<Integer> searchIdArray = new ArrayList<>();
    public RelativeLayout mainSearchLayout;
    public EmptyRecyclerView searchRecyclerview;
    public EditText inputSearch;
    public VideoSearchAdapter adapter;
    public LinearLayout llOnlineSearch;
    public Button btnOnlineSearch;
    public MediaPlayer mediaPlayer;
    /**
     * After loadOfflineList or saveOnlineResults, this refers to the same list object as
     * mMusicDatas rather than a copy. Its indexes are passed to notifyItemChanged as adapter
     * positions.
     */
    public ArrayList<CategoryItem2> filteredList = new ArrayList<>();
    public CustomGridLayoutManager gridLayoutManager;
    public RelativeLayout loadingPager;
    public InterstitialMediation interstitialAd;
    public FrameLayout adContainer;
    /**
     * Set when banners come from the application-wide banner view instead of a local
     * BannerAdManager; onResume then attaches that shared view.
     */
    public boolean isBannerShow;
    /**
     * Theme picked most recently. The interstitial dismiss listener reads it later, because that
     * listener is created before any theme is chosen.
     */
    public String pendingAdName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the system bars before the window content is set, so the screen starts in
        // full-screen mode.
        hideSystemUI();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbit_international_search);

        // Reset on each creation; loadBannerAd may set it to true.
        isBannerShow = false;
        // Publishes this instance through a static field; onDestroy clears it only if it still
        // points here.
        MyApplication.searchActivity = this;
        loadBannerAd();
        loadInterstitialAd();


        // Views must be bound before initPreferences, because loadOfflineList and setupAdapter use
        // inputSearch and searchRecyclerview.
        bindViews();
        initPreferences();
        // Attached after the adapter exists. The text watcher still checks for null, because
        // loadOfflineList always builds the adapter, but only when the JSON was readable does it
        // have data.
        setupListeners();
        // Runs on every layout pass so that immersive mode comes back each time the soft keyboard
        // closes.
        mainSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                mainSearchLayout.getWindowVisibleDisplayFrame(r);
                // The root view's height is the full screen height, while r.bottom stops at the
                // top of the keyboard.
                int screenHeight = mainSearchLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // A gap larger than 15% of the screen counts as an open keyboard. With a 2000 px
                // screen, r.bottom 1200 gives 800 > 300 (open), while r.bottom 1900 gives 100
                // (closed), so the bars are hidden again.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened

                } else {
                    // keyboard is closed
                    hideSystemUI();
                }
            }
        });

    }

    public final void initPreferences() {
        // Makes the keyboard show a search action, which the editor-action listener below handles.
        inputSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Must be opened before loadOfflineList, whose refreshItemStates reads the download-done
        // key from it.
        preferences = SlideshowPrefs.open(this);
        loadOfflineList();
    }

    public final void setupListeners() {

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing before the adapter exists does nothing. Otherwise scrolling stops before
                // the filter swaps the visible items, and each keystroke refilters with the full
                // current text.
                if (adapter != null) {
                    searchRecyclerview.stopScroll();
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action closes the keyboard. The listener returns false so the
                // default handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return false;
            }
        });

        btnOnlineSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first; offline, the length rule is never reached.
                if (ThemeJsonParser.isOnline(MbitInternationalSearchActivity.this)) {
                    // At least three characters are needed to query the server. "abc" starts
                    // searchTheme, while "ab" only shows the toast.
                    if (inputSearch.getText().length() >= 3) {
                        searchTheme(inputSearch.getText().toString());
                    } else {
                        Toast.makeText(MbitInternationalSearchActivity.this, "Maximum 3 latter Search", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(MbitInternationalSearchActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    public final void bindViews() {

        mainSearchLayout = findViewById(R.id.rlMainSearch);
        searchRecyclerview = findViewById(R.id.rvSearch);
        inputSearch = findViewById(R.id.inputSearch);

        // The toolbar is looked up but not used further here.
        Toolbar toolbar = findViewById(R.id.toolbar);
        loadingPager = findViewById(R.id.rl_loading_pager);
        llOnlineSearch = findViewById(R.id.llOnlineSearch);
        btnOnlineSearch = findViewById(R.id.btnOnlineSearch);


    }

    /**
     * Starts or pauses a sample sound. Selecting releases any previous player and makes a new one,
     * which begins playing from the prepared callback once asynchronous preparation finishes. A
     * null URL on select leaves the current player untouched.
     */
    public void togglePreview(String songSampleUrl, boolean isSelected) {
        if (isSelected) {
            if (songSampleUrl == null) {
                return;
            }
            // Releasing first means only one preview plays at a time and the old native player is
            // not leaked.
            releasePlayer(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(songSampleUrl);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Pausing a player that was stopped or reset (for example by onPause) throws
                // IllegalStateException, which is caught here.
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the downloading and downloaded flags for a theme that was not fully downloaded. Only
     * rows currently on screen are redrawn, and their partial files are removed. The adapter's own
     * item list gets the same flags but no redraw.
     */
    public void resetItemState(String themeName) {
        if (gridLayoutManager != null && adapter != null) {
            int visibleItemsFirst = gridLayoutManager.findFirstVisibleItemPosition();
                int visiblelastItemsFirst = gridLayoutManager.findLastVisibleItemPosition();

                // Both ends must be real positions; with an empty or unlaid-out grid the finder
                // returns NO_POSITION and the loop is skipped.
                if (visibleItemsFirst != RecyclerView.NO_POSITION && visiblelastItemsFirst != RecyclerView.NO_POSITION && searchRecyclerview != null) {
                    for (int j = visibleItemsFirst; j <= visiblelastItemsFirst; j++) {
                        // The j < size check guards against the visible range running past the
                        // list after filtering shrinks it. Theme names match case-insensitively.
                        if (j < filteredList.size() && filteredList.get(j).getThemeName().equalsIgnoreCase(themeName)) {
                            filteredList.get(j).setDownloading(false);
                            filteredList.get(j).setDownloaded(false);

                            adapter.notifyItemChanged(j);
                            // The sound file is kept only if it already has its expected size. The
                            // thumbnail is deleted in all cases.
                            deleteFileIfSizeMismatch(filteredList.get(j).getSoundLocalPath(), filteredList.get(j).getSoundSize());
                            deleteFileAtPath(filteredList.get(j).getThumbnailLocalPath());

                        }
                    }
                }

                // Also update the master list (adapter.items)
                if (adapter.items != null) {
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                            adapter.items.get(i).setDownloading(false);
                            adapter.items.get(i).setDownloaded(false);
                        }
                    }
                }
            }
    }

    /**
     * Deletes the file at filePath only when it exists and its length differs from expectedSize.
     * For example, expected 5000 bytes with 4096 on disk is deleted, while 5000 on disk is kept. A
     * missing file is left alone.
     */
    public void deleteFileIfSizeMismatch(String filePath, long expectedSize) {
        File Soundfile = new File(filePath);
            boolean IsDownloadComplete;
            if (Soundfile.exists() && Soundfile.length() == expectedSize) {
                IsDownloadComplete = true;
            } else {
                IsDownloadComplete = false;
            }
            if (Soundfile.exists() && !IsDownloadComplete) {
                Soundfile.delete();
            }

    }

    /**
     * Deletes the file if it exists. The result of delete is not checked, so a failed delete is
     * silent.
     */
    public void deleteFileAtPath(String filePath) {
        if (new File(filePath).exists()) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
        }
    }

    /**
     * Marks a finished download for every item with this theme name: visible rows are flagged and
     * redrawn, and all matching items in the adapter's list are flagged without a redraw.
     */
    public void markItemDownloaded(int position, String themeName, String filePath1) {
        if (gridLayoutManager != null && adapter != null) {

            int visibleItemsFirst = gridLayoutManager.findFirstVisibleItemPosition();
            int visiblelastItemsFirst = gridLayoutManager.findLastVisibleItemPosition();

            if (visibleItemsFirst != RecyclerView.NO_POSITION && visiblelastItemsFirst != RecyclerView.NO_POSITION && searchRecyclerview != null) {
                for (int j = visibleItemsFirst; j <= visiblelastItemsFirst; j++) {
                    if (j < filteredList.size() && filteredList.get(j).getThemeName().equalsIgnoreCase(themeName)) {

                        filteredList.get(j).setDownloading(false);
                        filteredList.get(j).setDownloaded(true);
                        adapter.notifyItemChanged(j);
                    }
                }
            }

            // Also update the master list (adapter.items)
            if (adapter.items != null) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                        adapter.items.get(i).setDownloading(false);
                        adapter.items.get(i).setDownloaded(true);

                    }
                }
            }

        }
    }

    /**
     * Shows download progress on visible rows whose theme name matches. Items off screen are not
     * updated, and neither is the adapter's own list.
     */
    public void updateDownloadProgress(int position, String themeName, float progress) {
        if (gridLayoutManager != null && adapter != null) {
            int visibleItemsFirst = gridLayoutManager.findFirstVisibleItemPosition();
            int visiblelastItemsFirst = gridLayoutManager.findLastVisibleItemPosition();

            if (visibleItemsFirst != RecyclerView.NO_POSITION && visiblelastItemsFirst != RecyclerView.NO_POSITION) {
                for (int j = visibleItemsFirst; j <= visiblelastItemsFirst; j++) {
                    if (j < filteredList.size() && filteredList.get(j).getThemeName().equalsIgnoreCase(themeName)) {
                        filteredList.get(j).setDownloading(true);
                        filteredList.get(j).setDownloaded(false);

                        // The cast truncates, so 42.9 is shown as 42.
                        filteredList.get(j).setProgress((int) progress);

                        adapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other download helpers, this checks the whole filtered list rather than only the
     * visible range, so off-screen matches are reset too.
     */
    public void onDownloadError(String themeName) {
        if (adapter != null) {
            for (int j = 0; j < filteredList.size(); j++) {
                if (filteredList.get(j).getThemeName().equalsIgnoreCase(themeName)) {
                    filteredList.get(j).setDownloading(false);
                    filteredList.get(j).setDownloaded(false);
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }

    /**
     * Puts matching visible rows into the downloading state with progress 0, so a new download
     * starts from an empty bar.
     */
    public void startDownloadProgress(String themeName) {
        if (gridLayoutManager != null && adapter != null) {
            int visibleItemsFirst = gridLayoutManager.findFirstVisibleItemPosition();
            int visiblelastItemsFirst = gridLayoutManager.findLastVisibleItemPosition();

            if (visibleItemsFirst != RecyclerView.NO_POSITION && visiblelastItemsFirst != RecyclerView.NO_POSITION) {
                for (int j = visibleItemsFirst; j <= visiblelastItemsFirst; j++) {
                    if (j < filteredList.size() && filteredList.get(j).getThemeName().equalsIgnoreCase(themeName)) {
                        filteredList.get(j).setDownloading(true);
                        filteredList.get(j).setDownloaded(false);


                        filteredList.get(j).setProgress(0);

                        adapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }
    /**
     * Builds the interstitial only when ads are enabled app-wide and the stored value is not
     * "off". That value is parsed as an int and passed on as the click count.
     */
    public void loadInterstitialAd() {
        if (MyApplication.isIntAdDisplay) {

            String strSearchThemeClick = PrefManager.create(MbitInternationalSearchActivity.this).getString("tag_beely_story_int_mbit_search_theme_click", "0");
            if (!strSearchThemeClick.equalsIgnoreCase("off")) {
                try {
                    // A value that is neither "off" nor a number throws here and is caught below.
                    // interstitialAd then stays null, and onThemeSelected opens the theme without
                    // an ad.
                    final int clickCount = Integer.parseInt(strSearchThemeClick);
                    interstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobSearchThemeIntId, getString(R.string.fb_interstitial_mbit_search_theme_screen_id), clickCount,
                            new AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    // Uses pendingAdName rather than a parameter, because the
                                    // listener outlives the call that set it; onThemeSelected must
                                    // store the name before showAd.
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", pendingAdName);
                                    MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                    MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
                                    finish();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the chosen theme in the Unity editor and closes this screen. When an interstitial
     * exists, ads are enabled and the stored flag is not "1", it shows the ad instead, and the
     * dismiss listener does the same hand-off.
     */
    public void onThemeSelected(final String themeName) {
        // Stored first so that the ad's dismiss listener can read it.
        pendingAdName = themeName;
        AppLog.logDebug("MbitThemeClick", "ShowIntAd");

        if (MyApplication.isIntAdDisplay && interstitialAd != null) {
            String isActive = PrefManager.create(MbitInternationalSearchActivity.this).getString("tag_beely_sub_active", "0");
            // A stored value of "1" skips the ad even though one is loaded.
            if (isActive.equalsIgnoreCase("1")) {
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", themeName);
                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
                finish();
                AppLog.logDebug("MbitThemeClick", "ShowIntAd 2");
            } else {
                // Nothing else happens here; finishing this screen is left to the dismiss listener
                // built in loadInterstitialAd.
                interstitialAd.showAd();
            }

        } else {
            AppLog.logDebug("MbitThemeClick", "ShowIntAd 1");
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", themeName);
            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
            MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
            finish();
        }
    }

    /**
     * Decides how the banner is shown. With the stored flag "1", ads disabled, or the screen's
     * count set to "off", the container is hidden. With bannerMethod "0", a banner is built now.
     * Any other method only sets isBannerShow so that onResume attaches the shared view.
     */
    public void loadBannerAd() {
        try {
            this.adContainer = findViewById(R.id.ad_view_container);

            String isActive = PrefManager.create(MbitInternationalSearchActivity.this).getString("tag_beely_sub_active", "0");
            if (isActive.equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (MyApplication.isBannerAdDisplay) {
                // This count is read from SlideshowPrefs, while the other ad keys come from
                // PrefManager.
                String strBannerDisplayCount = SlideshowPrefs.open(MbitInternationalSearchActivity.this).getString("tag_beely_story_banner_mbit_sreach_screen", "0");
                if (!strBannerDisplayCount.equalsIgnoreCase("off")) {

                    findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager bannerAd = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), strBannerDisplayCount);
                        View bannerAdView = bannerAd.getBannerView();
                        if (bannerAdView != null) {
                            // The container is cleared first, so the new banner replaces any view
                            // already there.
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAdView);
                        }
                    } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        isBannerShow = true;
                    }

                } else {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    this.adContainer.setVisibility(View.GONE);
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct");
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct" + " resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        // For request code 111, the ringtone is set only if the app can now write system settings.
        // Below API 23 the condition is false and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 111 && Settings.System.canWrite(this)) {
            MyApplication.setRingtoneInBackground(MyApplication.mediaTitle, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the main list screen explicitly and finishes this one, rather than returning
        // to whatever was below it.
        Intent intent = new Intent(MbitInternationalSearchActivity.this, MbitInternationMainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Stops and releases the given player. The inner finally makes release run even when stop
     * throws, for example on a player that was never prepared; that exception is then logged by
     * the outer catch.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                try {
                    mediaPlayer.stop();
                } finally {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    public void hideSystemUI() {

        // Strictly between Honeycomb (API 11) and KitKat (API 19), only plain hide flags exist;
        // from KitKat on, the sticky immersive flag lets bars reappear briefly on swipe without
        // leaving full screen.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Do it for Android version Honeycomb to Kitkat
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Do it for Android KitKat and Above
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onDestroy() {
        // Stop and reset may throw on a player in the wrong state, so they are guarded. Release
        // runs outside the try so the native player is freed either way.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the static reference only if no newer instance has already replaced it.
        if (MyApplication.searchActivity == this) {
            MyApplication.searchActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops and resets any preview when the screen leaves the foreground. A later
        // togglePreview select makes a fresh player anyway.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            // Clears every item's playing flag and redraws all rows so no row shows a playing
            // state after returning.
            for (CategoryItem2 data : filteredList) {
                data.setPlaying(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-checked on each resume, so the banner disappears once the stored flag becomes "1"
            // while the screen is in the background.
            String isActive = PrefManager.create(MbitInternationalSearchActivity.this).getString("tag_beely_sub_active", "0");
            if (isActive.equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else {
                if (isBannerShow) {
                    // Only used when loadBannerAd chose the shared application banner. The
                    // container is cleared first so repeated resumes do not stack banners.
                    View bannerAdView = MyApplication.getInstance().bannerAdView.getBannerView();
                    if (bannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAdView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores full-screen mode, which is lost when another window or the keyboard takes
        // focus.
        hideSystemUI();

    }

    /**
     * Only logs; no item state is changed.
     */
    public void checkOldDownloads() {
        AppLog.logDebug("TTT", "checkOldVersionDownloadedTheame() called");
        // Logs whether theme sound files downloaded by an old version are still complete

        String mPrefData = preferences.getString("pref_key_download_done", "");
        // When the download-done preference is empty, each item's sound file is checked the same
        // way refreshItemStates does, by existence and exact expected size.
        if (mPrefData.equals("")) {
            AppLog.logDebug("TTT", "PrefData Is Null = >>" + mPrefData + "<<");

            for (int i = 0; i < mMusicDatas.size(); i++) {

                AppLog.logDebug("TTT", "********** LOOP START **********");
                File sound = new File(mMusicDatas.get(i).getSoundLocalPath());

                AppLog.logDebug("TTT", "SoundFile = " + sound);
                AppLog.logDebug("TTT", sound.exists() && sound.length() == mMusicDatas.get(i).getSoundSize() ? "SoundFile.exists() with full length" : "SoundFile.exists() NOT");
                AppLog.logDebug("TTT", "********** LOOP END **********");
            }
        } else {
            AppLog.logDebug("TTT", "PrefData Not Null = >>" + mPrefData + "<<");
        }
    }

    /**
     * Fills the master list from the stored search list and always builds the adapter. When
     * nothing is stored, the list stays empty and the grid shows its empty view.
     */
    public void loadOfflineList() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String jsonString = OfflineAssetStore.readMbitJson("searchlist");

        if (jsonString != null) {
            // Clearing and refilling, instead of assigning a new list, keeps mMusicDatas the same
            // object.
            if (mMusicDatas == null) mMusicDatas = new ArrayList<>();
            mMusicDatas.clear();
            mMusicDatas.addAll(OfflineAssetStore.parseSoundThemes(jsonString, this));
            filteredList = mMusicDatas;
        }

        setupAdapter();
    }

    /**
     * Computes download flags first, so items bind with the correct state on first display. It
     * then builds the grid, which may be called only once, because each call adds another spacing
     * decoration.
     */
    public void setupAdapter() {
        AppLog.logDebug("TTT", "settingAdapter() called");
        refreshItemStates();

        AppLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        for (int i = 0; i < mMusicDatas.size(); i++) {
            AppLog.logDebug("TTT", "mMusicDatas(" + i + ")");
            AppLog.logDebug("TTT", "isDownloading = " + mMusicDatas.get(i).isDownloading());
            AppLog.logDebug("TTT", "isAvailableOffline = " + mMusicDatas.get(i).isDownloaded());
        }

        int spanCount = 3;
        // Spacing is given as 4 dp and converted to pixels so it looks the same on every screen
        // density.
        int spacing = DimensionUtils.dpToPx(this, 4.0F);
        gridLayoutManager = new CustomGridLayoutManager(this, spanCount);
        searchRecyclerview.setEmptyView(findViewById(R.id.list_empty));
        searchRecyclerview.setLayoutManager(gridLayoutManager);


        searchRecyclerview.addItemDecoration(new SpacingItemDecoration(spacing));
        searchRecyclerview.setItemAnimator(new DefaultItemAnimator());
        ((DefaultItemAnimator) searchRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter gets mMusicDatas itself, so later clear and addAll calls on that list change
        // its data in place.
        adapter = new VideoSearchAdapter(this, mMusicDatas, false, this);
        searchRecyclerview.setAdapter(adapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In the three-column grid, view type 0 fills one column and view type 1 fills
                // two.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
    }

    /**
     * RecyclerView item decoration - adds top spacing to the items of the first row
     */


    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Positions 0 to 2 form the first row when each item takes one of three columns, so
            // only that row gets top spacing.
            if (pos == 0 || pos == 1 || pos == 2) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Derives the downloading and downloaded flags for every item from the files on disk and
     * collects each item's id into searchIdArray. An item counts as downloaded only if its sound
     * file exists at exactly the expected size and its thumbnail also exists.
     */
    public void refreshItemStates() {
        checkOldDownloads();
        String pref_key_download_done = preferences.getString("pref_key_download_done", "");
        boolean IsInPref = false;

        for (int i = 0; i < mMusicDatas.size(); i++) {
            searchIdArray.add(mMusicDatas.get(i).getId());
            AppLog.logError("SoundFilePath", mMusicDatas.get(i).getSoundLocalPath());
            AppLog.logError("SoundFilePath", mMusicDatas.get(i).getThumbnailLocalPath());
            File sound = new File(mMusicDatas.get(i).getSoundLocalPath());
            File anim = new File(mMusicDatas.get(i).getThumbnailLocalPath());
            AppLog.logDebug("TTT", "SoundFile = " + sound.getAbsolutePath());

            AppLog.logDebug("TTT", "AnimFile = " + anim.getAbsolutePath());


            // Theme names are matched as "[name]" inside the stored string. The result is only
            // logged and does not affect the flags.
            if (pref_key_download_done.contains("[" + mMusicDatas.get(i).getThemeName() + "]")) {
                IsInPref = true;
            }
            AppLog.logDebug("TTTest", "[" + mMusicDatas.get(i).getThemeName() + "] IsInPref == " + IsInPref);

            String FileCheck;
            // A sound file of 4096 bytes with an expected size of 5000 fails this test, so the
            // item is treated as not downloaded even though the thumbnail exists.
            if (sound.exists() && sound.length() == mMusicDatas.get(i).getSoundSize()) {
                AppLog.logDebug("TTT", "SoundFile.exists() && IsInPref == " + IsInPref);
                if (anim.exists()) {
                    AppLog.logDebug("TTT", "AnimFile.exists() && IsInPref == " + IsInPref);
                    mMusicDatas.get(i).setDownloading(false);
                    mMusicDatas.get(i).setDownloaded(true);
                    // Skips the reset below, which runs for every other outcome.
                    continue;
                }
                FileCheck = "AnimFile.exists() NOT";
            } else {
                FileCheck = "SoundFile.exists() NOT";
            }
            AppLog.logDebug("TTT", FileCheck);

            mMusicDatas.get(i).setDownloading(false);
            mMusicDatas.get(i).setDownloaded(false);
        }
    }

    /**
     * Queries the server for themes matching the text. The loader is shown and the grid hidden
     * until the callback runs; that callback runs on the main thread, as Retrofit does on Android,
     * so it can update views directly.
     */
    public final void searchTheme(final String searchname) {
        AppLog.logError("NNNN", "searchname  " + searchname);
        loadingPager.setVisibility(View.VISIBLE);
        searchRecyclerview.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);
        // A new Retrofit client and service are created for every search.
        APIClient.ApiInterface apiService = APIClient.createApiV4Retrofit(MbitInternationalSearchActivity.this).create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiService.searchtheme("5", searchname);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppLog.logError("NNNN", "searchname  " + response.isSuccessful());

                if (response.isSuccessful()) {

                    try {
                        loadingPager.setVisibility(View.GONE);

                        AppLog.logError("NNNN", ">>>>" + response.toString());

                        // Gson turns the response body back into JSON text so that org.json can
                        // read the status field and the data array.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        boolean status = jsonObject.getBoolean("status");

                        // With a true status, the results are merged and stored. With a false
                        // status, the list is left as it was and a no-results toast is shown.
                        if (status) {
                            searchRecyclerview.setVisibility(View.VISIBLE);
                            llOnlineSearch.setVisibility(View.VISIBLE);
                            saveOnlineResults(jsonObject, searchname);
                        } else {
                            AppLog.logError("NNNN", ">>>>" + jsonObject);
                            searchRecyclerview.setVisibility(View.VISIBLE);
                            llOnlineSearch.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(MbitInternationalSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSearchFailure();
                    }

                } else {
                    showSearchFailure();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure restores the same views as showSearchFailure, but through its
                // own copy of those steps.
                loadingPager.setVisibility(View.GONE);

                searchRecyclerview.setVisibility(View.VISIBLE);
                llOnlineSearch.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                Toast.makeText(MbitInternationalSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Hides the loader, shows the grid and the online-search row again, redraws the current items
     * and shows the no-results toast.
     */
    private void showSearchFailure() {
        loadingPager.setVisibility(View.GONE);
        searchRecyclerview.setVisibility(View.VISIBLE);
        llOnlineSearch.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        Toast.makeText(MbitInternationalSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Merges server results into the stored search list and reloads the grid from it. New items
     * whose Id is not in searchIdArray go first, with the response's base paths prefixed to their
     * file fields. Previously stored items follow unchanged. For example, stored ids 1 and 2 with
     * response ids 2 and 3 give the order 3, 1, 2.
     */
    public final void saveOnlineResults(JSONObject jsonObject, String filter) {
        try {
            String existingJson = OfflineAssetStore.readMbitJson("searchlist");
            AppLog.logError("NNNN", "saveOnlineSearchResult  " + existingJson);
            // Stays null when nothing is stored yet, so the merged list then holds only the new
            // items.
            JSONArray existingArray = null;
            JSONArray mergedArray = new JSONArray();

            if (existingJson != null) {
                existingArray = new JSONArray(existingJson);
            }

// Extract base paths from the new response
            String thumbBigBase = jsonObject.getString("thumb_big_path");
            String thumbSmallBase = jsonObject.getString("thumb_small_path");
            String soundFileBase = jsonObject.getString("sound_path");

// Process new Data array
            JSONArray newDataArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < newDataArray.length(); i++) {
                JSONObject item = newDataArray.getJSONObject(i);
                int id = item.getInt("Id");
                // Items already stored are skipped, so a repeated search does not add duplicates.
                if (!searchIdArray.contains(id)) {
                    searchIdArray.add(id);
                    // Prepend base paths
                    String thumbBig = item.getString("Thumnail_Big");
                    String thumbSmall = item.getString("Thumnail_Small");
                    String soundFile = item.getString("SoundFile");

                    // Only new items get a prefix; stored items already hold full paths from when
                    // they were saved.
                    item.put("Thumnail_Big", thumbBigBase + thumbBig);
                    item.put("Thumnail_Small", thumbSmallBase + thumbSmall);
                    item.put("SoundFile", soundFileBase + soundFile);

                    mergedArray.put(item);
                }
            }

// Append the previously saved items after the new ones
            if (existingArray != null) {
                for (int i = 0; i < existingArray.length(); i++) {
                    JSONObject item = existingArray.getJSONObject(i);
                    mergedArray.put(item);
                }
            }

            // The merged list is written, then read back and parsed, so the in-memory list matches
            // exactly what is stored.
            OfflineAssetStore.saveMbitFile(mergedArray.toString(), "searchlist");
            String Data = OfflineAssetStore.readMbitJson("searchlist");
            AppLog.logError("searchlist", Data);
            mMusicDatas.clear();
            mMusicDatas.addAll(OfflineAssetStore.parseSoundThemes(Data, this));
            // Recomputes flags for the reloaded items and adds their ids to searchIdArray for the
            // next merge.
            refreshItemStates();
            filteredList = mMusicDatas;

            // Reapplies the query so that only items matching the searched text stay visible.
            adapter.getFilter().filter(filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
