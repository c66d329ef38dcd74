/*
 * Shows a searchable song list. On creation it reads the JSON cached under "searchlist", parses it
 * with AudioPlayer into SongData, marks each song downloaded or not by comparing local file sizes,
 * and binds the list to a filtering RecyclerView adapter. Typing filters that adapter locally. The
 * online button instead sends the query to the API, puts new items (by Id) ahead of the cached
 * ones, saves the merged list back and re-filters. PRDownloader callbacks change the flags of rows
 * matched by theme name and refresh the adapter. While alive the activity is published in
 * MyApplication.musicSearchActivity, and pausing stops the shared player.
 */
package com.lanmefen.international.song.actvity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.localmusic.adapter.MusicListAdapter2;
import com.lanmefen.international.networking.RequestHandler;
import app.audio.AudioPlayer;
import app.audio.SongData;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicSearchActivity extends AppCompatActivity {
    /**
     * Full parsed list. The adapter is built over this exact list object, so reloads clear and
     * refill it in place instead of assigning a new list.
     */
    public ArrayList<SongData> allSongs = new ArrayList<>();
    /**
     * After a cache load this is the same object as allSongs, not a copy. Download updates
     * therefore scan every song, not only the ones matching the typed text. With no cache it stays
     * its own empty list, so those updates find no rows.
     */
    public ArrayList<SongData> filteredSongs = new ArrayList<>();
    public EmptyRecyclerView resultList;
    public MusicListAdapter2 resultAdapter;
    public LinearLayoutManager layoutManager;
    public AudioPlayer songParser;
    public EditText searchInput;
    public Toolbar toolbar;

    public RelativeLayout loadingLayout;
    /**
     * Song ids already known. It is filled from every parsed song in refreshDownloadStatus and
     * from each newly accepted server item. Server results whose Id is here are dropped. Only
     * presence is checked, so repeated entries do not change the outcome.
     */
    public ArrayList<Integer> seenIds = new ArrayList<>();
    public LinearLayout onlineSearchLayout;
    public Button onlineSearchButton;

    public String currentQuery = "";

    public FrameLayout adContainer;

    /**
     * Set by setupBannerAd when the banner method is not "0". onResume then attaches the app-wide
     * banner view instead of building one here.
     */
    public boolean adPending;

    @Override
    public void onCreate(Bundle icicle) {
        // bindViews must run before initialize, because initialize loads the cache and sets up
        // resultList. The listeners come last, after the views and the adapter exist.
        super.onCreate(icicle);
        setContentView(R.layout.activity_song_search);
        // Publishes this instance in a static field. onDestroy clears the field only while it
        // still points here, so a newer instance is not unset.
        MyApplication.musicSearchActivity = this;
        adPending = false;
        setupBannerAd();
        bindViews();
        initialize();
        setupListeners();
    }

    public final void setupListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                // Each keystroke stops any fling, then passes the text to the adapter's filter,
                // which narrows the rows. No network call happens here.
                if (resultAdapter != null){
                    resultList.stopScroll();
                    resultAdapter.getFilter().filter(cs);
                }
            }

            @Override
            public void afterTextChanged(Editable e) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard on the search key. Returning false leaves the event to
                // the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        onlineSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked first. Offline taps only show a toast.
                if (RequestHandler.isOnline(MusicSearchActivity.this)) {

                    // The query needs at least 3 characters. For example, "ab" shows a toast and
                    // sends nothing.
                    if (searchInput.getText().length() >= 3) {
                        searchOnline(searchInput.getText().toString());
                    } else {
                        Toast.makeText(MusicSearchActivity.this, "Maximum 3 latter Search", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MusicSearchActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    public final void bindViews() {
        searchInput = findViewById(R.id.inputSearch);
        RelativeLayout pnlSearchMain = findViewById(R.id.rlMainSearch);
        resultList = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);
        toolbar = findViewById(R.id.toolbar);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        onlineSearchLayout = findViewById(R.id.llOnlineSearch);
        onlineSearchButton = findViewById(R.id.btnOnlineSearch);
        setSupportActionBar(toolbar);
    }

    public void downloadSong(String filePath, final String name) {
        // Saves the file into the theme song directory under the name derived by
        // MyApplication.getFileName. The listeners below find rows by name, which must equal a
        // row's themeName for any change to show.
        com.downloader.request.DownloadRequest prDownloader = PRDownloader.download(filePath, new AppFileManager().getThemeSongDir(), MyApplication.getFileName(filePath))
                .build();

        prDownloader.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                markDownloading(name);
            }
        });
        prDownloader.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        prDownloader.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        prDownloader.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progressInfo) {

                // Multiplying before dividing keeps integer precision. For example, 2,500,000 of
                // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. An unknown or zero total
                // gives 0 instead of dividing by zero.
                long progress = progressInfo.totalBytes > 0 ? (progressInfo.currentBytes * 100L) / progressInfo.totalBytes : 0;
                setDownloadProgress(name, progress);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progressInfo.currentBytes + "  totalBytes :-  " + progressInfo.totalBytes);
            }
        });
        prDownloader.start(new OnDownloadListener() {

            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // On success the row becomes downloaded and no longer in progress. On error it is
                // reset to neither.
                markDownloaded(name);

            }

            @Override
            public void onError(Error error) {
                AppLog.logError("OnProgressListener", "Error");
                clearDownloadState(name);

            }

        });
    }


    /**
     * Decides the banner through a chain. An active subscription ("1") hides it. A global display
     * flag that is off hides it. This screen's pref set to "off" hides it. Method "0" builds a
     * banner right away; any other method defers to onResume. Any exception is only logged,
     * leaving the container as it was.
     */
    public void setupBannerAd() {

        try {
            adContainer = findViewById(R.id.ad_view_container);
            String subscription = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (subscription.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);

            } else {
                if (MyApplication.isBannerAdDisplay) {

                    SlideshowPrefs prefs = SlideshowPrefs.open(MusicSearchActivity.this);
                    // This per-screen value also goes to BannerAdManager as its last argument.
                    String SearchOffline = prefs.getString("tag_beely_story_banner_mbit_sreach_screen", "0");

                    if (!SearchOffline.equalsIgnoreCase("off")) {

                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                            BannerAdManager bannerAdManager = new BannerAdManager(MusicSearchActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), SearchOffline);
                            View ad = bannerAdManager.getBannerView();
                            if (ad != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(ad);
                            }

                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                adPending = true;
                            }
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }

                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Resets every row whose themeName equals name to neither downloaded nor downloading. The
     * adapter is notified once per matching row.
     */
    public final void clearDownloadState(String name) {
        for (int i = 0; i < filteredSongs.size(); i++) {
            if (filteredSongs.get(i).themeName.equals(name)) {

                filteredSongs.get(i).available = false;
                filteredSongs.get(i).active = false; // No longer downloading

                resultAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Marks matching rows as downloaded and not in progress, so the adapter can show them as
     * ready.
     */
    public final void markDownloaded(String name) {
        for (int i = 0; i < filteredSongs.size(); i++) {
            if (filteredSongs.get(i).themeName.equals(name)) {
                filteredSongs.get(i).available = true;
                filteredSongs.get(i).active = false;
                resultAdapter.notifyDataSetChanged();
            }
        }
    }




    /**
     * The search IME action gives the keyboard a search key, which the editor listener reacts to.
     * songParser must exist before loadCachedSongs parses with it.
     */
    public final void initialize() {
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        songParser = new AudioPlayer();
        loadCachedSongs();
    }

    @Override
    public void onBackPressed() {
        // Back always opens SelectMusicActivity and finishes this one. That screen also finishes
        // itself before opening this one, so the two swap rather than stack.
        startActivity(new Intent(MusicSearchActivity.this, SelectMusicActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (MyApplication.musicSearchActivity == this) {
            MyApplication.musicSearchActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the shared static player, then clears the playing row's look.
        stopPlayer(AudioPlayer.player);
        resetPlayingItem();


    }

    public void resetPlayingItem() {
        // Runs only when a row is marked playing, that is, when selectedIndex is not -1.
        if (AudioPlayer.selectedIndex != -1) {
            // Without a layout manager, the cast used to find the first visible row cannot work.
            if (resultList.getLayoutManager() == null) return;
            for (int i = 0; i < filteredSongs.size(); i++) {
                AppLog.logDebug("musicname", "s = " + currentQuery);
                AppLog.logDebug("musicname", "h = " + filteredSongs.get(i).getThemeName());

                if (currentQuery.equalsIgnoreCase(filteredSongs.get(i).getThemeName())) {

                }
            }

            // The playing item's row, relative to the first visible row
            View v = resultList.getChildAt(AudioPlayer.selectedIndex - ((LinearLayoutManager) resultList.getLayoutManager()).findFirstVisibleItemPosition());
            AppLog.logDebug("UUU", "B IF index = " + AudioPlayer.selectedIndex);
            // The row index is the adapter position minus the first visible position. For example,
            // selectedIndex 7 with first visible 5 gives child 2. A row scrolled off screen gives
            // an out-of-range or negative index, for which getChildAt returns null, so nothing is
            // reset.
            if (v == null) {
                AppLog.logDebug("UUU", "IN IF v == null");
                return;
            }
            AppLog.logDebug("UUU", "IN IF v != null");
            // Restores the idle look: play icon, normal use-button background, and hidden
            // indicator and flag. A missing view id only gets logged.
            try {
                ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                ((TextView) v.findViewById(R.id.tvUseMusic)).setBackground(ContextCompat.getDrawable(MusicSearchActivity.this, R.drawable.btn_gradiant_use_normal));
                ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
                ((ImageView) v.findViewById(R.id.imgflag)).setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Attaches the app-wide banner deferred by setupBannerAd. It runs on every resume and
            // replaces whatever the container held.
            if (adPending) {

                View ad = MyApplication.getInstance().bannerAdView.getBannerView();
                if (ad != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(ad);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadCachedSongs() {

        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        // A null result means nothing is cached. allSongs then stays empty, but setupRecyclerView
        // still runs, so the empty view appears.
        String jsonString = OfflineAssetStore.readMbitJson("searchlist");
        if (jsonString != null) {
            if (allSongs == null) allSongs = new ArrayList<>();
            // Clearing and then adding keeps the same list object the adapter will hold.
            allSongs.clear();
            allSongs.addAll(songParser.parseSongListWithId(jsonString, MusicSearchActivity.this));
            filteredSongs = allSongs;
        }
        setupRecyclerView();
    }

    /**
     * The volume field carries the download percent (0–100) while the row is shown as in progress
     * and not yet available.
     */
    public final void setDownloadProgress(String name, long progress) {
        for (int i = 0; i < filteredSongs.size(); i++) {
            if (filteredSongs.get(i).themeName.equals(name)) {

                filteredSongs.get(i).available = false;
                filteredSongs.get(i).active = true;

                filteredSongs.get(i).volume = progress;

                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks matching rows as downloading and not yet available when a download starts or resumes.
     */
    public final void markDownloading(String name) {
        for (int i = 0; i < filteredSongs.size(); i++) {
            if (filteredSongs.get(i).themeName.equals(name)) {
                filteredSongs.get(i).available = false;
                filteredSongs.get(i).active = true;

                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the loading panel and hides both the list and the empty view. It then sends the query
     * asynchronously with a fixed first argument. Retrofit on Android delivers callbacks on the
     * main thread, which lets them touch views. Every outcome hides loading and shows the list and
     * the online-search panel again.
     */
    public final void searchOnline(String themeName) {

        AppLog.logError("NNNN", "searchname  " + themeName);
        loadingLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);


        APIClient.ApiInterface apiInterface = APIClient.getClient(MusicSearchActivity.this).create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiInterface.searchtheme("36", themeName);
        call.enqueue(new Callback<JsonObject>() {

            // On a network failure the list keeps its current items and only a toast reports it.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                try {
                    loadingLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    onlineSearchLayout.setVisibility(View.VISIBLE);
                    resultAdapter.notifyDataSetChanged();

                    Toast.makeText(MusicSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AppLog.logError("NNNN", "searchname  " + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);

                        AppLog.logError("NNNN", ">>>>" + response.toString());
                        // Gson turns the body back into text so org.json can read it. A missing
                        // "status" key throws a JSONException, which is handled below.
                        JSONObject jObj = new JSONObject(new Gson().toJson(response.body()));


                        boolean status = jObj.getBoolean("status");
                        if (!status) {
                            AppLog.logError("NNNN", ">>>>" + jObj);
                            resultList.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            resultAdapter.notifyDataSetChanged();
                            Toast.makeText(MusicSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        } else {

                            resultList.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            // Only a true status leads to merging and saving results. A false
                            // status leaves the list unchanged.
                            saveSearchResults(jObj, themeName);

                        }
                    } catch (JSONException e) {
                        // loadingLayout was already hidden before parsing began, so this path only
                        // restores the list.
                        e.printStackTrace();
                        resultList.setVisibility(View.VISIBLE);
                        onlineSearchLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(MusicSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response is handled like an empty search.
                    loadingLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    onlineSearchLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(MusicSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds a new array from server items whose Id is not in seenIds. Each item's relative paths
     * get the response's base paths as prefixes. For example, thumb_small_path "S/" and
     * Thumnail_Small "a.jpg" give "S/a.jpg". The old cached items are appended after the new ones,
     * so the latest results come first. Any JSONException, even from one item, aborts the whole
     * merge before anything is saved.
     */
    public final void saveSearchResults(JSONObject jObj, String musicname) {

        try {
            String onlineSearch = OfflineAssetStore.readMbitJson("searchlist");
            AppLog.logError("NNNN", "saveOnlineSearchResult  " + onlineSearch);
            JSONArray onlineArray = null;

            if (onlineSearch != null) {
                onlineArray = new JSONArray(onlineSearch);
            }

            String basePath = jObj.getString("bundle_path");
            String big = jObj.getString("thumb_big_path");
            String small = jObj.getString("thumb_small_path");
            String imagePath = jObj.getString("sound_path");

            JSONArray jsonArray = null;
            jsonArray = jObj.getJSONArray("data");
            JSONArray jsonArraynew = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oneObject = jsonArray.getJSONObject(i);
                int mainCatId = oneObject.getInt("Id");
                if (!seenIds.contains(mainCatId)) {
                    // Adding the id at once also drops later duplicates within the same response.
                    seenIds.add(mainCatId);
                    String mainCatNamebig = oneObject.getString("Thumnail_Big");
                    String mainCatNamesmall = oneObject.getString("Thumnail_Small");

                    String soundFile = oneObject.getString("SoundFile");

                    try {
                        soundFile = oneObject.getString("SoundFile");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // A null or empty Theme_Info becomes an empty string. Any other value gets
                    // bundle_path as its prefix.
                    if (!oneObject.isNull("Theme_Info")) {
                        String Theme_Info = oneObject.getString("Theme_Info");
                        Theme_Info = (Theme_Info.equals("") ? "" : basePath + Theme_Info);
                        oneObject.put("Theme_Info", Theme_Info);
                    } else {
                        oneObject.put("Theme_Info", "");
                    }

                    oneObject.put("Thumnail_Big", big + mainCatNamebig);
                    oneObject.put("Thumnail_Small", small + mainCatNamesmall);
                    oneObject.put("SoundFile", imagePath + soundFile);
                    jsonArraynew.put(oneObject);
                }

            }
            if (onlineArray != null) {
                for (int i = 0; i < onlineArray.length(); i++) {

                    JSONObject oneObject = onlineArray.getJSONObject(i);
                    jsonArraynew.put(oneObject);
                }
            }

            // The saved file is read back and parsed, so the list reflects exactly what is now
            // cached.
            OfflineAssetStore.saveMbitFile(jsonArraynew.toString(), "searchlist");
            String newonlineSearch = OfflineAssetStore.readMbitJson("searchlist");
            AppLog.logError("searchlist", newonlineSearch);
            // allSongs is refilled in place because the adapter holds that object. filteredSongs
            // is pointed back at it.
            allSongs.clear();
            allSongs.addAll(songParser.parseSongListWithId(newonlineSearch, MusicSearchActivity.this));
            refreshDownloadStatus();
            filteredSongs = allSongs;
            // Re-applies the query as a filter, so the merged list shows the rows matching the
            // online search.
            resultAdapter.getFilter().filter(musicname);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * For each song, builds the expected local path from the theme song directory and stores it in
     * title. A song counts as available only if that file exists and its length equals the song's
     * size field. For example, a 1,200,000-byte file for a 3,400,000-byte song stays unavailable.
     * Each songId also goes into seenIds, so later online results with that id are skipped.
     */
    public void refreshDownloadStatus() {

        for (int i = 0; i < allSongs.size(); i++) {
            String path = new AppFileManager().getThemeSongDir() + File.separator + MyApplication.getFileName(allSongs.get(i).soundFile);
            allSongs.get(i).title = path;
            seenIds.add(allSongs.get(i).songId);
            // A song counts as downloaded only when the local file has the expected size
            File f = new File(path);
            if (f.exists()) {
                long fileSizeInBytes = f.length();

                if (fileSizeInBytes == allSongs.get(i).size) {
                    allSongs.get(i).available = true;

                } else {
                    allSongs.get(i).available = false;

                }
            } else {
                allSongs.get(i).available = false;
            }

            if (allSongs.get(i).available) {

                allSongs.get(i).title = path;

            }
        }

    }

    /**
     * Recomputes download state before building the adapter over allSongs. The empty view is
     * attached first, so an empty list shows it.
     */
    public void setupRecyclerView() {
        refreshDownloadStatus();

        layoutManager = new LinearLayoutManager(this);
        resultList.setEmptyView(findViewById(R.id.list_empty));
        resultList.setLayoutManager(layoutManager);

        resultAdapter = new MusicListAdapter2(this, allSongs);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * A null player is ignored. stop can throw when the player is not in a stoppable state; that
     * is logged. release in finally still runs for any non-null player.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        AppLog.logError("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                mediaPlayer.release();
            }
        }
    }
}
