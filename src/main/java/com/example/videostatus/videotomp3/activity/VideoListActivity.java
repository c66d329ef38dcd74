/*
 * Lists the device's .mp4 videos from the media store, grouped into one tab per parent folder,
 * with a loading view while the scan runs and a shortcut to saved conversions. onCreate binds the
 * views and calls startLoading, whose LoadVideosTask runs loadVideos off the main thread to fill
 * folderMap, videosByFolder and folderIdArray. It then calls setupViewPager on the main thread,
 * which builds VideoFolderPagerAdapter over those fields. The adapter maps each tab position to a
 * folder key through folderIdArray, so the array must be filled before the adapter is set. An
 * interstitial ad is built from a preference value and may be shown on back press.
 */
package com.example.videostatus.videotomp3.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.CustomViewPager;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.google.android.material.tabs.TabLayout;
import com.r15.provideomaker.R;

import com.example.core.ads.interstitial.InterstitialAdManager;
import app.model.MediaItem;
import app.video.core.ui.videos.VideoFolderFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import com.lanmefen.international.support.EPreferences;
import com.example.videostatus.utils.theme.ActivityTheme;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class VideoListActivity extends AppCompatActivity {

    /**
     * Columns read from the external video table; loadVideos looks up the id, title, data path,
     * bucket and duration by name, so those entries must stay in this list.
     */
    public static String[] projection = new String[]{ MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID,MediaStore.Video.Media._ID,MediaStore.Video.Media.DATE_TAKEN};
    public TabLayout tabLayout;
    public List<MediaItem> videos;
    public SimpleDateFormat dateFormat;
    public RelativeLayout loadingView;
    public TextView noMusicText;
    /**
     * Folder key from hashFolderPath to the folder's display entry; its key set gives the tab
     * order.
     */
    public Map<Integer, FolderEntry> folderMap;
    /**
     * Same keys as folderMap, each holding the videos of that folder in cursor order.
     */
    public Map<Integer, List<MediaItem>> videosByFolder;
    public List<Integer> folderIds;
    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public VideoFolderPagerAdapter pagerAdapter;
    public FrameLayout adContainer;
    public InterstitialAdManager interstitialAd;

    /**
     * Snapshot of folderMap's keys taken in the background task; tab position i shows the folder
     * whose key is folderIdArray[i].
     */
    public Integer[] folderIdArray = null;
    public Context context;

    public VideoListActivity() {
        new Handler();
        context = this;
    }

    public class VideoFolderPagerAdapter extends FragmentPagerAdapter {


        public VideoFolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

        }

        @Override
        public int getCount() {
            // One page per distinct folder found by loadVideos.
            return getFolderMap(VideoListActivity.this).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles resolve position to key through folderIdArray, then key to FolderEntry,
            // so both lookups must agree in size.
            return ((FolderEntry) getFolderMap(VideoListActivity.this).get(getFolderIdArray(VideoListActivity.this)[position])).getName();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets its folder key under "dirid" and its position under "TabIndex", so
            // the fragment can pick its own videos.
            VideoFolderFragment frg = new VideoFolderFragment(VideoListActivity.this);
            Bundle args = new Bundle();
            args.putInt("dirid", getFolderIdArray(VideoListActivity.this)[i]);
            args.putInt("TabIndex",i);
            frg.setArguments(args);
            return frg;
        }

        public View createTabView(int pos) {
            // Custom tab view that shows the same folder name as the page title.
            View v = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView txt = v.findViewById(R.id.tvThemeName);
            txt.setText(((FolderEntry) getFolderMap(VideoListActivity.this).get(getFolderIdArray(VideoListActivity.this)[pos])).getName());
            return v;
        }
    }

    /**
     * Only the name is stored; the path argument is not kept.
     */
    public class FolderEntry {
        public FolderEntry(String name, String path) {
            this.name = name;
        }

        public String name;

        public String getName() {
            return this.name;
        }
    }

    public void hideSystemUi(){
        try {
            // The chosen system UI flag depends on the API level; newer levels use sticky
            // immersive mode.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v;
                v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadInterstitialAd(){
        try {
            // The preference holds either "off" or a number; any other text makes parseInt throw,
            // the catch swallows it and interstitialAd stays null.
            if (!EPreferences.getInstance(this).getString("tag_videotomp_int_ad", "0").equalsIgnoreCase("off")) {

                // The parsed number goes to InterstitialAdManager as its count frequency.
                int countFrequency = Integer.parseInt(EPreferences.getInstance(context).getString("tag_videotomp_int_ad", "0"));

                interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial_video_to_mp_id), getString(R.string.fb_interstitial_video_to_mp_id), countFrequency);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showInterstitialAd(String from, int countFrequencyKey){
        try{
            // Does nothing if loadInterstitialAd skipped creating the manager.
            if (interstitialAd != null){
                interstitialAd.show(from, countFrequencyKey);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public class LoadVideosTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {



            // Runs on a worker thread and replaces folderMap and videosByFolder with fresh maps
            // before they are filled.
            videos = loadVideos();
            folderIds = new ArrayList<>(videosByFolder.keySet());
            if (getFolderMap(VideoListActivity.this) != null) {
                // Fixes tab order as the map's key iteration order at this moment; setupViewPager
                // runs only after this, in onPostExecute.
                folderIdArray = (Integer[])getFolderMap(VideoListActivity.this).keySet().toArray(new Integer[getFolderMap(VideoListActivity.this).size()]);
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Back on the main thread, so views can be touched here.
            setupViewPager();

        }
    }


    public List<MediaItem> loadVideos() {

        // New maps on each call, so a reload never mixes in stale folders.
        this.folderMap = new ConcurrentHashMap();
        this.videosByFolder = new ConcurrentHashMap();
        List<MediaItem> list = new ArrayList<>();

        Cursor mcursor = null;
        try {
            int videoColumnId;
            int videoColumnTitle;
            int videoColumnData;
            int videoColumnDurtion;
            //content://media/external/video/media
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Rows sorted by file path, descending, which sets the order videos are added within
            // each folder.
            mcursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATA + " DESC");

            // A null cursor gives an empty list, while a cursor with no rows gives null; either
            // way folderMap stays empty and setupViewPager shows the no-videos message.
            if (mcursor == null) {
                return list;
            }
            if (mcursor.getCount() == 0) {
                mcursor.close();
                return null;
            }
            while (mcursor.moveToNext()) {
                videoColumnId = mcursor.getInt(mcursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                videoColumnTitle = mcursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                String name = mcursor.getString(videoColumnTitle);

                videoColumnData = mcursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String videoPath = mcursor.getString(videoColumnData);

                int dspName = mcursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketid = mcursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                String displayName = mcursor.getString(dspName);
                String bucketId = mcursor.getString(bucketid);

                // Throws for a path with no parent; the outer catch then returns the videos
                // gathered so far.
                String pareantPath = new File(videoPath).getParentFile().getAbsolutePath();


                videoColumnDurtion = mcursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                // Duration is read as text and parsed below; a null or non-numeric value skips
                // only that video.
                String durationText = mcursor.getString(videoColumnDurtion);

                String strBucketSelect = mcursor.getString(mcursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

                // Case-sensitive check, so only paths ending in lowercase ".mp4" are kept.
                if (videoPath.endsWith(".mp4")) {
                    long duration;
                    try {
                        duration = Long.parseLong(durationText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // The title is passed as both name and title, and the bucket id goes into the
                    // bucket field.
                    MediaItem video = createVideo( videoColumnId,name, name, strBucketSelect, duration, videoPath);
                    list.add(video);

                    AppLog.logDebug("viewCursourCount",mcursor.getCount()+"::"+displayName+"::"+videoPath+"::"+bucketId+"::"+strBucketSelect);

                    // Videos are grouped by their parent folder
                    File parentFolder = new File(videoPath).getParentFile();
                    // Folders are keyed by a hash of the parent path and folder name, not by the
                    // media store bucket id.
                    int mapKey = hashFolderPath(parentFolder.getAbsolutePath(), parentFolder.getName());
                    AppLog.logDebug("viewDiewctory", folderMap.size() + "::::");
                    // The empty-map branch and the missing-key branch do the same thing: the first
                    // video seen in a folder creates its entry, and later videos keep the existing
                    // one.
                    if (this.folderMap.size() == 0) {
                        this.folderMap.put(mapKey, new FolderEntry(parentFolder.getName(), videoPath));
                    } else if (this.folderMap.get(mapKey) == null) {
                        this.folderMap.put(mapKey, new FolderEntry(parentFolder.getName(), videoPath));
                    }

                    List<MediaItem> folderVideos;
                    // Creates the folder's list on first sight, then appends; each video lands in
                    // exactly one list.
                    if (this.videosByFolder.size() == 0) {
                        this.videosByFolder.put(mapKey, new ArrayList());
                        folderVideos = this.videosByFolder.get(mapKey);
                    } else if (this.videosByFolder.get(mapKey) == null) {
                        this.videosByFolder.put(mapKey, new ArrayList());
                        folderVideos = this.videosByFolder.get(mapKey);
                    } else {
                        folderVideos = this.videosByFolder.get(mapKey);
                    }
                    folderVideos.add(video);
                }

            }
            AppLog.logDebug("getAllAudio", "close");
            mcursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (mcursor != null) {
                mcursor.close();
            }
            return list;
        }

    }

    // Folder key: string hash of the MD5 hex digest of "path/name"
    public static int hashFolderPath(String folderPath, String folderName) {
        // Example: parent "/sdcard/Movies" with name "Movies" hashes "/sdcard/Movies/Movies".
        String fullPath = folderPath + File.separator + folderName;
        byte[] digest = new byte[0];
        try {
            digest = MessageDigest.getInstance("MD5").digest(fullPath.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masks the signed byte to 0..255; byte -5 becomes 251 and prints as "fb".
            int i = b & 255;
            // Pads single-digit values so each byte gives two hex characters: 10 prints as "0a",
            // and 16 bytes give 32 characters.
            if (i < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(i));
        }
        // Reduces the 32-character hex text to an int with String.hashCode; two folders whose hex
        // texts share a hash would share one tab.
        return hexString.toString().hashCode();
    }

    public final MediaItem createVideo(int id, String name, String title, String path, long duration, String data) {
        MediaItem video = new MediaItem();
        video.setId(id);
        video.setName(name);
        video.setTitle(title);
        video.setBucketId(path);
        video.setDuration(duration);
        video.setPath(data);
        // Every video starts unselected.
        video.setSelected(false);
        return video;
    }

    public final void hideMyCreationIfEmpty() {
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM_ID};
        try {
            // Counts audio files whose path contains the app folder joined with the video-to-MP3
            // folder name, using a LIKE pattern wrapped in "%".
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data like ?", new String[]{"%" + MyApplication.appFolder.getAbsolutePath() + File.separator + AppFileManager.videoToAudioFolder + "%"}, null);
            if (cursor != null) {
                AppLog.logDebug("cursor", "" + cursor.getCount());
                // The shortcut is only hidden, never shown again here, so once hidden it stays
                // hidden for the life of this view.
                if (cursor.getCount() == 0) {
                    findViewById(R.id.imgMyCreation).setVisibility(View.GONE);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void applyToolbarFont() {
        // Finds the toolbar's title TextView by matching its text to the toolbar title and styles
        // the first match only.
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    setTitleFont(this, textView);
                    return;
                }
            }
        }
    }

    public void setTitleFont(Context myContext, TextView myTextView) {
        // Loads the font from assets on each call.
        myTextView.setTypeface(Typeface.createFromAsset(myContext.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    public void startLoading() {
        // The loading view is hidden again at the end of setupViewPager, on both the empty and
        // non-empty paths.
        this.loadingView.setVisibility(View.VISIBLE);
        new LoadVideosTask().execute(new Void[0]);
    }

    public void setupViewPager() {
        this.viewPager = findViewById(R.id.viewpager);
        // No folders means no .mp4 video was found (or the scan failed), so only the empty message
        // and a toast are shown.
        if (this.folderMap == null || this.folderMap.size() <= 0) {
            this.noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_music_found_on_mobile), Toast.LENGTH_SHORT).show();
        } else {
            this.noMusicText.setVisibility(View.GONE);
            this.pagerAdapter = new VideoFolderPagerAdapter(getSupportFragmentManager(), this);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.tabLayout = findViewById(R.id.tab_layout);
            this.tabLayout.setupWithViewPager(this.viewPager);
            // Keeps every folder page alive, so switching tabs does not rebuild fragments.
            this.viewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
            for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                // Replaces each tab's default view with the one from createTabView; this must run
                // after setupWithViewPager has created the tabs.
                tabLayout.getTabAt(i).setCustomView(this.pagerAdapter.createTabView(i));
            }
        }
        AppLog.logDebug("GetIndex", "offLoading");
        this.loadingView.setVisibility(View.GONE);
    }




    @Override
    public void onBackPressed() {
        // Calls the default back handling before the ad check.
        super.onBackPressed();

        // The ad is tried only when the preference is not "off" and loadInterstitialAd built a
        // manager.
        if (!EPreferences.getInstance(this).getString("tag_videotomp_int_ad", "0").equalsIgnoreCase("off") && interstitialAd != null) {
            // The value 4 is passed as the count frequency key with an empty source tag.
            showInterstitialAd("", 4);
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ActivityTheme.apply(this);

        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);

        loadInterstitialAd();

        try {
            // Sets the shared Unity host field only when it is still null; the host and the context
            // it is filled from are the same field of MyApplication here.
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }

            adContainer = findViewById(R.id.ad_view_container);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Formats milliseconds as minutes and seconds in UTC, so no local offset is added to a
        // duration.
        this.dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        this.toolbar = findViewById(R.id.toolbar);
        this.loadingView = findViewById(R.id.rl_load_sound_activity);
        this.noMusicText = findViewById(R.id.tv_no_music_found);

        // Needs the layout set first, since it looks up the creation shortcut by id.
        hideMyCreationIfEmpty();
        findViewById(R.id.imgMyCreation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(VideoListActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", AppFileManager.videoToAudioFolder);
                intent.putExtra("PageTitle", "Video to Mp3");
                startActivity(intent);
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoListActivity.this.onBackPressed();
            }
        });
        applyToolbarFont();
        // Must run after the views above are bound, because the task's result is shown in them.
        startLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes this menu item to the same back handling as the toolbar arrow.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Re-checks on return in case conversions were removed while the activity was paused.
        hideMyCreationIfEmpty();
    }

    // Static accessors used by the inner classes
    public static Map getFolderMap(VideoListActivity videoListActivity)
    {
        // Static accessors read and write the activity's fields for the inner adapter and task.
        return videoListActivity.folderMap;
    }

    public static List setFolderIds(VideoListActivity videoListActivity, List ids)
    {
        // Returns the list it was given, so a call can be used as a value.
        videoListActivity.folderIds = ids;
        return ids;
    }

    public static Integer[] getFolderIdArray(VideoListActivity videoListActivity)
    {
        return videoListActivity.folderIdArray;
    }

    public static Integer[] setFolderIdArray(VideoListActivity videoListActivity, Integer[] ids)
    {
        // Returns the array it was given, so the assignment can be chained.
        videoListActivity.folderIdArray = ids;
        return ids;
    }
}
