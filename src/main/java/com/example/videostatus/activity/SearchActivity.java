/*
 * Shows a searchable two-column grid of themes loaded from cached data, with a banner ad, an
 * optional interstitial, audio previews and the download state of each item. onCreate applies the
 * theme and places the ad, then binds the views, loads the cache through initPrefs and
 * loadOfflineData, and connects the search box to the adapter's filter. The grid and adapter are
 * built only when the cached list is non-empty, so every download callback first checks that they
 * exist. The callbacks match items by URL, ignoring case, within the index range returned by the
 * layout manager and pass each changed index to adapter.n. resetItem and onDownloadResult also
 * update adapter.originalItems.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import app.video.core.adapter.SearchAdapter;
import app.video.core.ads.banner.AdBannerView;
import app.video.core.ads.interstitial.InterstitialAdManager;
import app.video.core.model.ThemeItem;
import app.video.core.util.AdRequestBuilder;
import app.video.core.util.CacheHelper;
import app.video.core.util.DebugLog;
import app.video.core.util.PrefsHelper;
import app.video.core.util.theme.ActivityTheme;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    //MediaPlayer
    public MediaPlayer mediaPlayer;

    //RecyclerView
    public SearchAdapter adapter;
    /**
     * Created only in setupAdapter, so it stays null until a non-empty cached list is loaded; the
     * download callbacks return early while it is null.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * Full list parsed from the cached search data; it stays null when no cache exists.
     */
    public ArrayList<ThemeItem> items;
    /**
     * Starts as an empty list; after loadOfflineData it refers to the same list object as items,
     * so changes made through either name affect both.
     */
    public ArrayList<ThemeItem> filteredItems = new ArrayList<>();

    /**
     * Holds the activity itself; initInterstitialAd reads preferences through it.
     */
    public Context context = this;

    //SearchView
    public EditText searchInput;

    /**
     * Static and set in initPrefs; checkOldVersionDownloads and updateItemStates read it, so they
     * depend on initPrefs having run first.
     */
    public static PrefsHelper prefs;

    //Views
    public RelativeLayout searchLayout;
    public Toolbar toolbar;
    public EmptyRecyclerView recyclerView;

    public FrameLayout adViewContainer;
    /**
     * Null when the interstitial setting is "off" or creating it failed; showInterstitialAd checks
     * for that.
     */
    public InterstitialAdManager interstitialAd;

    //System UI
    public void hideSystemUi() {
        // Above Honeycomb and below KitKat only the navigation and status bars are hidden; from
        // KitKat on the sticky immersive flag is added, so the bars hide again after the user
        // swipes them in. At Honeycomb and below no flags are set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is passed through d.f.a.c_2.a, and the context it returns becomes this
        // activity's base.
        super.attachBaseContext(d.f.a.c_2.a(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the system UI flags are applied before super.onCreate and setContentView.
        ActivityTheme.apply(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Records this activity as the application's current activity.
        MyApplication.currentActivity = this;

        try {
            // The application's player-activity reference is filled from the stored activity only
            // when it has not been set yet.
            if (MyApplication.unityPlayerActivity == null) {
                if (MyApplication.unityActivity != null)
                    MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
            }

            adViewContainer = findViewById(R.id.ad_view_container);
            View adView;

            // With adMode "0" a new banner is built for this screen from the placement preference.
            // With any other mode the application's shared banner is reused, if one exists.
            if (MyApplication.adMode.equalsIgnoreCase("0")) {
                String admobPlace = PrefsHelper.getInstance(this).getString("tag_banner_search_theme_v4.4", "0");
                // A placement of "off" hides the container. A missing key yields "0", which still
                // creates a banner.
                if (admobPlace.equalsIgnoreCase("off")) {
                    adViewContainer.setVisibility(View.GONE);
                } else {
                    AdBannerView bannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), admobPlace);
                    adView = bannerView.getAdView();
                    if (adView != null) {
                        // Existing children are removed first, so the container holds only this ad
                        // view.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(adView);
                    }
                }
            } else if (!MyApplication.adMode.equalsIgnoreCase("0") && MyApplication.getInstance().bannerAd != null) {
                adView = MyApplication.getInstance().bannerAd.getAdView();
                if (adView != null) {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                }
            }
        } catch (Exception e) {
            // Any failure while placing the ad is logged, and the screen carries on without it.
            e.printStackTrace();
        }

        initInterstitialAd();

        // bindViews must run before initPrefs, because loading the cache configures recyclerView.
        // setListeners needs searchInput and toolbar to be bound already.
        bindViews();
        initPrefs();

        setListeners();

        //Keyboard Handling
        searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        searchLayout.getWindowVisibleDisplayFrame(r);
                        int yError = searchLayout.getRootView().getHeight();
                        // The keyboard counts as shown when the strip hidden below the visible
                        // frame is more than 15% of the root height. Example: with a root height
                        // of 2000 the threshold is 300. A visible bottom of 1200 leaves a gap of
                        // 800, so the keypad counts as shown and the bars stay. A bottom of 2000
                        // leaves a gap of 0, so hideSystemUi runs again.
                        boolean keypadShown = yError - r.bottom > (int)(yError * 0.150);

                        if(!keypadShown){
                            hideSystemUi();
                        }
                    }
                });
    }

    public void initInterstitialAd() {
        try {
            // The same key is first tested for "off" and then parsed as the interval passed to the
            // manager. A value that is neither "off" nor a number makes parseInt throw; the catch
            // logs it, and interstitialAd stays null.
            String placeIntAds = PrefsHelper.getInstance(SearchActivity.this).getString("tag_search_theme_int_ad", "0");
            if (!placeIntAds.equalsIgnoreCase("off")) {
                int interstitialInterval = Integer.parseInt(PrefsHelper.getInstance(context).getString("tag_search_theme_int_ad", "0"));
                interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial_search_theme_id),
                        getString(R.string.fb_interstitial_search_theme_id), interstitialInterval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks matching items as downloading and not offline with progress 0. Only indices inside the
     * range from a2 to e2 are touched; items outside it keep their old flags.
     */
    public void updateDownloadingItem(String themeUrl) {
        if (gridLayoutManager == null || adapter == null)
            return;

        int startIndex = gridLayoutManager.a2();
        int endIndex = gridLayoutManager.e2();

        // If either bound is -1, there is no range to walk.
        if (startIndex == -1 || endIndex == -1)
            return;

        for (int i = startIndex; i <= endIndex; i++) {
            // Stops before indexing past the end of filteredItems.
            if (i >= filteredItems.size())
                break;

            String itemUrl = filteredItems.get(i).getUrl();

            if (itemUrl.equalsIgnoreCase(themeUrl)) {
                filteredItems.get(i).setDownloading(true);
                filteredItems.get(i).setAvailableOffline(false);
                filteredItems.get(i).setProgress(0);
                adapter.n(i);
            }
        }
    }

    /**
     * Forwards the action and position to the manager. Nothing happens when no interstitial was
     * created, and any exception while showing is logged.
     */
    public void showInterstitialAd(final String action, final int position) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(action, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Each text change filters the adapter with the whole current text. Before the
                    // adapter exists, changes are ignored.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation button goes through onBackPressed, so it opens
                // MainActivity just as the back key does.
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the views that other methods dereference; it must run before setListeners and
     * loadOfflineData.
     */
    public final void bindViews() {
        searchLayout = findViewById(R.id.rlMainSearch);
        recyclerView = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);
        toolbar = findViewById(R.id.toolbar);

        //Initialize
        setSupportActionBar(toolbar);
    }

    /**
     * Only logs. When the download-done preference is empty it walks every item and logs whether
     * its sound file exists with exactly the expected size; otherwise it logs the stored value. It
     * needs items to be non-null.
     */
    public void checkOldVersionDownloads() {
        DebugLog.debug("TTT", "checkOldVersionDownloadedTheame() called");
        String downlaodPrefVal = prefs.getString("pref_key_download_done", "");

        if (downlaodPrefVal.equals("")) {
            DebugLog.debug("TTT", "PrefData Is Null = >>" + downlaodPrefVal + "<<");

            for (int i = 0; i < items.size(); i++) {
                DebugLog.debug("TTT", "********** LOOP START **********");
                File f = new File(items.get(i).getSoundPath());
                DebugLog.debug("TTT", "SoundFile = " + f);

                if (f.exists() && f.length() == items.get(i).getSoundSize()) {
                    DebugLog.debug("TTT", "SoundFile.exists() with full length");
                } else {
                    DebugLog.debug("TTT", "SoundFile.exists() NOT");
                }
                DebugLog.debug("TTT", "********** LOOP END **********");
            }
        } else {
            DebugLog.debug("TTT", "PrefData Not Null = >>" + downlaodPrefVal + "<<");
        }
    }

    /**
     * Deletes the file at the given path if it exists.
     */
    public void deleteFileIfExists(String path) {
        File src = new File(path);
        if (src.exists()) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Clears the download state of the items with the given URL and removes their leftover files.
     */
    public void resetItem(String themeUrl) {
        // Returns before touching originalItems while the grid has not been built.
        if (gridLayoutManager == null || adapter == null)
            return;

        int startIndex = gridLayoutManager.a2();
        int endIndex = gridLayoutManager.e2();

        // Matching items in the range have both flags cleared and their index passed to adapter.n.
        // Their sound file is deleted when its length differs from the expected size, and their
        // animation file is deleted if present.
        if (startIndex != -1 && endIndex != -1 && recyclerView != null) {
            for (int i = startIndex; i <= endIndex; i++) {
                if (i >= filteredItems.size())
                    break;
                String itemUrl = filteredItems.get(i).getUrl();
                if (itemUrl.equalsIgnoreCase(themeUrl)) {
                    filteredItems.get(i).setDownloading(false);
                    filteredItems.get(i).setAvailableOffline(false);
                    adapter.n(i);
                    deleteIfIncomplete(filteredItems.get(i).getSoundPath(), filteredItems.get(i).getSoundSize());
                    deleteFileIfExists(filteredItems.get(i).getAnimPath());
                }
            }
        }


        // originalItems is updated over its full length rather than just the index range, but here
        // only the flags change and no files are deleted.
        if (adapter.originalItems != null) {
            for (int i = 0; i < adapter.originalItems.size(); i++) {
                String itemUrl = adapter.originalItems.get(i).getUrl();
                if (itemUrl.equalsIgnoreCase(themeUrl)) {
                    adapter.originalItems.get(i).setDownloading(false);
                    adapter.originalItems.get(i).setAvailableOffline(false);
                }
            }
        }
    }

    /**
     * Deletes the file if its length differs from the expected length.
     */
    public void deleteIfIncomplete(String strPath, long totalLength) {
        File file = new File(strPath);
        boolean fileLengthSameValue = false;
        // Example: an expected length of 5000 and a 3200-byte file differ, so the file is deleted,
        // while a 5000-byte file is kept. A missing file is skipped because exists is checked
        // before deleting.
        if (file.length() == totalLength) {
            fileLengthSameValue = true;
        }
        if (file.exists()) {
            if (!fileLengthSameValue) {
                file.delete();
            }
        }
    }

    /**
     * Sets the shared prefs before loadOfflineData, whose call into setupAdapter reaches
     * updateItemStates, which reads it.
     */
    public final void initPrefs() {
        prefs = PrefsHelper.getInstance(this);
        loadOfflineData();
    }

    /**
     * Without cached "searchlist" data nothing is loaded: items stays null and no adapter or
     * layout manager is created. With data, items is refilled from the "data" entries and
     * setupAdapter builds the grid.
     */
    public void loadOfflineData() {
        DebugLog.debug("WWW", "manageOfflineCatData() called");
        String data = CacheHelper.getCachedData("searchlist");
        if (data != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(CacheHelper.parseItems(data, "data"));
            filteredItems = items;
            setupAdapter();
        }
    }

    public void playPreview(final String path, boolean play) {
        if (play) {
            // A null path leaves the current player untouched.
            if (path == null)
                return;

            releasePlayer(mediaPlayer); // Release old player first
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                // Preparation is asynchronous, so the call returns before audio starts; the
                // listener starts playback once the player is ready.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // If setting the data source fails, the new unprepared player stays in mediaPlayer
                // and nothing plays.
                e.printStackTrace();
            }
        } else {
            try {
                // With play false the current player is only paused; an IllegalStateException from
                // a player in the wrong state is logged.
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the downloading and offline flags of every item from its files and the running downloads.
     */
    public void updateItemStates() {
        // Runs first, so its log output comes before the per-item checks.
        checkOldVersionDownloads();

        boolean IsInPref = false;
        String DowanloadPrefVal = prefs.getString("pref_key_download_done", "");

        for (int i = 0; i < items.size(); i++) {

            DebugLog.trace("SoundFilePath", items.get(i).getSoundPath());
            DebugLog.trace("SoundFilePath", items.get(i).getAnimPath());

            File f = new File(items.get(i).getSoundPath());
            File fa = new File(items.get(i).getAnimPath());

            DebugLog.debug("TTT", "SoundFile = " + f.getAbsolutePath());
            DebugLog.debug("TTT", "AnimFile = " + fa.getAbsolutePath());

            if (DowanloadPrefVal.contains("[" + items.get(i).getUrl() + "]")) {
                IsInPref = true;
            }
            DebugLog.debug("TTTest", "[" + items.get(i).getUrl() + "] IsInPref == " + IsInPref);

            // An item counts as offline only when its sound file exists with exactly the expected
            // size and its animation file also exists; every other case clears both flags.
            // Example: a sound file of 4096 of 4096 bytes plus an existing animation file gives
            // offline true. A sound file of 2048 of 4096 bytes gives offline false even if the
            // animation file exists.
            if (f.exists() && f.length() == items.get(i).getSoundSize()) {
                DebugLog.debug("TTT", "SoundFile.exists() && IsInPref == " + IsInPref);
                if (fa.exists()) {
                    DebugLog.debug("TTT", "AnimFile.exists() && IsInPref == " + IsInPref);
                    items.get(i).setDownloading(false);
                    items.get(i).setAvailableOffline(true);
                } else {
                    DebugLog.debug("TTT", "AnimFile.exists() NOT");
                    items.get(i).setDownloading(false);
                    items.get(i).setAvailableOffline(false);
                }
            } else {
                DebugLog.debug("TTT", "SoundFile.exists() NOT");
                items.get(i).setDownloading(false);
                items.get(i).setAvailableOffline(false);
            }

            // Entries in the global download state list whose URL equals the item's URL exactly
            // override the flags derived from the files. When several entries match, the last one
            // in the list wins.
            if (AdRequestBuilder.downloadStates != null && AdRequestBuilder.downloadStates.size() > 0) {
                for (int j = 0; j < AdRequestBuilder.downloadStates.size(); j++) {
                    if (AdRequestBuilder.downloadStates.get(j).url.equals(items.get(i).getUrl())) {
                        items.get(i).setDownloading(AdRequestBuilder.downloadStates.get(j).downloading);
                        items.get(i).setAvailableOffline(AdRequestBuilder.downloadStates.get(j).availableOffline);
                    }
                }
            }
        }
    }

    public void setupAdapter() {
        DebugLog.debug("TTT", "settingAdapter() called");
        // An empty list returns at once, so no grid or adapter is created. Otherwise the flags are
        // refreshed from disk before the adapter receives the items.
        if (items.size() == 0) {
            return;
        } else {
            items.size();
        }
        updateItemStates();

        DebugLog.debug("TTT", "settingAdapter -->> mMusicDatas Loop");

        for (int i = 0; i < items.size(); i++) {
            DebugLog.debug("TTT", "mMusicDatas(" + i + ")");
            DebugLog.debug("TTT", "isDownloading = " + items.get(i).isDownloading());
            DebugLog.debug("TTT", "isAvailableOffline = " + items.get(i).isAvailableOffline());
        }

        // Two spans per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setLayoutManager(gridLayoutManager);
        // Passes a spacing decoration with a value of 20 to recyclerView.i.
        recyclerView.i(new ItemSpacingDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the items list itself, which filteredItems also refers to.
        adapter = new SearchAdapter(SearchActivity.this, items, false, this);
        recyclerView.setAdapter(adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one of the two spans, so two such items share a row. Type 1
                // takes both spans and fills the row alone.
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
     * A null player is ignored, and exceptions from stop or release are caught and logged. The
     * caller keeps its reference, so playPreview overwrites it right after this call.
     */
    public void releasePlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * Even values from parent.h0 are laid out as the left column and odd values as the right,
     * which matches the grid while all items take one span.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.h0(view);
            int space = spacing;

            // Add space below each item
            outRect.bottom = space;

            // Left margin for side padding
            if (position % 2 == 0) {
                // Left Item
                outRect.left = space;
                // With a spacing of 20, a left item gets left 20, right 10 and bottom 20, and a
                // right item gets left 10, right 20 and bottom 20. The gap between the columns is
                // then 10 + 10 = 20, the same as at the outer edges.
                space = space / 2;
            } else {
                // Right Item
                outRect.left = space / 2;
            }

            outRect.right = space;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.debug("TagTest", "OnActivityResultHomeAct");
        DebugLog.debug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        //This part is for android 6+
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, a request code of 111 triggers the pending ringtone through the
            // application, but only when this app can write system settings; without that
            // permission nothing happens.
            if (requestCode == 111) {
                if (Settings.System.canWrite(this)) {
                    MyApplication.setRingtoneInBackground(MyApplication.pendingRingtone, this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always starts MainActivity and finishes this activity, in place of the default back
        // behaviour.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null) {
                // Releases the player and sets the field to null, so later null checks skip it.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                // The player is stopped and reset here, not released; onDestroy releases it.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            // Clears the playing flag of every item in filteredItems and redraws the whole list,
            // so no row still shows as playing.
            for (ThemeItem iconItem : filteredItems) {
                iconItem.setPlaying(false);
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
        hideSystemUi();
    }

    /**
     * The shown progress comes from total cut to an int; for example, a total of 42.7 sets
     * progress 42. Matching items in the range are marked as downloading and not offline, and each
     * index is passed to adapter.n.
     */
    public void onDownloadProgress(int progress, String themeUrl, float total) {
        if (gridLayoutManager == null || adapter == null)
            return;

        int startIndex = gridLayoutManager.a2();
        int endIndex = gridLayoutManager.e2();

        if (startIndex == -1 || endIndex == -1)
            return;

        for (int i = startIndex; i <= endIndex; i++) {
            if (i >= filteredItems.size())
                break;
            String itemUrl = filteredItems.get(i).getUrl();
            if (itemUrl.equalsIgnoreCase(themeUrl)) {
                filteredItems.get(i).setDownloading(true);
                filteredItems.get(i).setAvailableOffline(false);
                filteredItems.get(i).setProgress((int) total);
                adapter.n(i);
            }
        }
    }


    /**
     * Matching items in the range become offline and not downloading, with each index passed to
     * adapter.n. Then every item in originalItems with the same URL gets the same flags.
     */
    public void onDownloadResult(int position, String themeUrl, String themeTitle) {
        if (gridLayoutManager == null || adapter == null)
            return;

        int startIndex = gridLayoutManager.a2();
        int endIndex = gridLayoutManager.e2();

        if (startIndex != -1 && endIndex != -1 && recyclerView != null) {
            for (int i = startIndex; i <= endIndex; i++) {
                if (i >= filteredItems.size())
                    break;
                String itemUrl = filteredItems.get(i).getUrl();
                if (itemUrl.equalsIgnoreCase(themeUrl)) {
                    filteredItems.get(i).setDownloading(false);
                    filteredItems.get(i).setAvailableOffline(true);
                    adapter.n(i);
                }
            }
        }

        if (adapter.originalItems != null) {
            for (int i = 0; i < adapter.originalItems.size(); i++) {
                if (adapter.originalItems.get(i).getUrl().equalsIgnoreCase(themeUrl)) {
                    adapter.originalItems.get(i).setDownloading(false);
                    adapter.originalItems.get(i).setAvailableOffline(true);
                }
            }
        }
    }
}
