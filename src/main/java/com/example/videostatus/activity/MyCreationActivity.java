/*
 * Lists the videos stored under AppStorage.folder in a two-column grid and lets the user play,
 * share or remove them. onCreate resets the shared selection state, sets up an optional banner,
 * then runs bindViews, setupToolbar, setupRecyclerView and setupCreateButton. setupToolbar also
 * calls loadVideos, and setupRecyclerView reads videos.size(), so that order matters. The adapter
 * is built from this activity and refreshed with notifyDataSetChanged whenever videos changes.
 * deleteVideo edits the list and then runs LoadVideosTask, which strips hidden items and refreshes
 * the grid. onResume queries the list again once loaded is set.
 */
package com.example.videostatus.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.appliaction.MyApplication;
import com.localization.context.LocaleHelper;
import com.r15.provideomaker.R;

import com.videomaker.app.adapter.VideoAdapter;
import com.videomaker.app.ads.banner.AdBannerView;
import com.videomaker.app.model.VideoItem;
import com.videomaker.app.util.AppStorage;
import com.videomaker.app.util.DebugLog;
import com.videomaker.app.util.PrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public LinearLayout noVideoLayout;
    public Button createButton;
    public FrameLayout adContainer;
    /**
     * Replaced by a new list on every loadVideos call. Its positions are the indexes that
     * playVideoAt, shareVideo and deleteVideo receive.
     */
    public ArrayList<VideoItem> videos;
    public VideoAdapter adapter;
    /**
     * The last position chosen in playVideoAt, passed to the player as "video_index".
     */
    public int videoIndex;
    /**
     * Set at the end of onCreate, and onResume reloads only while it is true. Because onCreate
     * finishes before onResume, the first resume also reloads.
     */
    public boolean loaded = false;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    public final void setupCreateButton() {
        // The empty-state "create" button leaves for MainActivity and closes this screen.
        createButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    public final void bindViews() {
        // Must run after setContentView. adContainer is bound separately in onCreate, before this
        // call.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        createButton = (Button) findViewById(R.id.iv_create_now);
        noVideoLayout = (LinearLayout) findViewById(R.id.rl_novideo);
        recyclerView = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
    }

    /**
     * Queries MediaStore for videos whose DATA path contains the storage folder's path, newest
     * DATE_TAKEN first. Each VideoItem gets only a path and a title. A null cursor leaves videos
     * as an empty list, which setupRecyclerView shows as the empty layout.
     */
    public final void loadVideos() {
        String projection[] = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DISPLAY_NAME

        };
        videos = new ArrayList<>();
        Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The pattern wraps the folder path in %, so files in its subfolders match too. For
        // example, the folder ".../Movies/App" also matches ".../Movies/App/sub/a.mp4".
        Cursor c = getContentResolver().query(u, projection, MediaStore.Video.Media.DATA + " like ?",
                new String[]{"%" + AppStorage.folder.getAbsolutePath() + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (c != null) {
            if (c.moveToFirst()) {

                int durationColumn = c.getColumnIndex(MediaStore.Video.Media.DURATION);
                int dataColumn = c.getColumnIndex(MediaStore.Video.Media.DATA);
                int displayNameColumn = c.getColumnIndex(MediaStore.Video.Media.TITLE);
                int dateTakenColumn = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                // A continue inside this do-while jumps to the c.moveToNext() condition, so a
                // skipped row moves on to the next row and does not end the loop.
                do {
                    VideoItem item = new VideoItem();
                    c.getLong(durationColumn);
                    item.path = c.getString(dataColumn);
                    item.title = c.getString(displayNameColumn);
                    c.getLong(dateTakenColumn);
                    // Drops rows that MediaStore still lists but whose file no longer exists on
                    // disk.
                    File f = new File(item.path);
                    if (!f.exists())
                        continue;
                    // Videos with these title prefixes or folder names are left out even though
                    // their paths match the query.
                    if (item.title.startsWith("game_capturing")
                            || item.path.contains("VidoraInstaSaver")
                            || item.path.contains("Vidora Status Saver")
                            || item.path.contains("Vidora Tik Tok Saver")
                            || item.path.contains("VideoCommunityDir"))
                        continue;
                    videos.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Finds the index of a video by title among the non-hidden videos
     *
     * @param name video title
     * @return index, or -1 if not found
     */
    public int findVideoIndex(String name) {
        // Positions are counted among non-hidden items only, so the result indexes the list as it
        // looks after removeHiddenVideos. For example, with [A(hidden), B, C], searching for "C"
        // gives 1. The loop never breaks, so with duplicate titles the last match wins. The result
        // is -1 when nothing matches or the list is empty.
        int index = -1;
        // Works on a copy so that removing hidden items does not change videos.
        ArrayList<VideoItem> items = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            items.add(videos.get(i));
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).hidden) {
                // Stepping i back after remove makes the element that slid into slot i get checked
                // too, so two hidden items in a row are both removed.
                items.remove(i);
                i--;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = items.get(i);
            if (item.getTitle().equals(name)) {
                index = i;
                DebugLog.debug("VIndex", "Index Found : " + index);
            }
        }
        return index;
    }

    public final void setupToolbar() {
        // Besides the toolbar, this loads videos, which setupRecyclerView depends on.
        setSupportActionBar(toolbar);
        styleToolbarTitle();
        loadVideos();
    }

    public final boolean isPackageInstalled(String packagename, Context context) {
        // Reports true if getPackageInfo succeeds and false on NameNotFoundException. The
        // GET_ACTIVITIES flag only shapes the returned info.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void playVideoAt(int position) {
        videoIndex = position;
        openPlayer();
    }

    public void openPlayer() {
        // The extras travel nested in a Bundle under "video_info", so the player must unpack that
        // bundle rather than read top-level extras.
        Intent intent = new Intent(this, MyCreationPlayer.class);
        Bundle extras = new Bundle();
        extras.putBoolean("is_from_preview", false);
        extras.putInt("video_index", videoIndex);

        intent.putExtra("video_info", extras);
        startActivity(intent);
    }

    public void deleteVideo(int position) {
        // Touches only the in-memory list. The guard skips the removal when the list is empty.
        // After updating visibility, it starts LoadVideosTask on the thread pool, which then
        // strips hidden items and refreshes the grid again.
        if (videos != null && videos.size() > 0) {
            videos.remove(position);
        }
        adapter.notifyDataSetChanged();
        if (videos.size() <= 0) {
            noVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public final void goToMain() {
        // CLEAR_TOP brings back an existing MainActivity instance if there is one, and this screen
        // finishes either way.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    public void shareVideo(int index, String packageName, String appName) {
        File videoFile = new File(videos.get(index).path);

        Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
        shareVideoIntent.setType("video/*");
        shareVideoIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareVideoIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_)
                + getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareVideoIntent.putExtra(Intent.EXTRA_TITLE, "Vidora : Particle.ly Video Status Maker");
        // The FileProvider authority is the package name, so it must match the provider authority
        // declared for this app. The read grant lets the receiving app open the content Uri.
        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getPackageName(), videoFile));
        shareVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A null packageName shares through the generic chooser. A named app that is installed
        // restricts the chooser to that app. A named app that is missing shows a toast built from
        // appName and returns without sharing.
        if (packageName != null) {
            if (isPackageInstalled(packageName, this)) {
                shareVideoIntent.setPackage(packageName);
            } else {
                Toast.makeText(this, getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(shareVideoIntent, getString(R.string.share_vdo)));
    }

    /**
     * Removes hidden videos from the list
     */
    public void removeHiddenVideos() {
        // The same step-back-after-remove loop as in findVideoIndex, but here it edits videos
        // itself.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).hidden) {
                videos.remove(i);
                i--;
            }
        }

        ArrayList<VideoItem> items = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            items.add(videos.get(i));
        }
        videos.clear();
        for (int i = 0; i < items.size(); i++) {
            videos.add(items.get(i));
        }
    }

    /**
     * Removes hidden videos on the UI thread after the task and refreshes the list
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading Videos, please wait...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            removeHiddenVideos();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (videos.size() <= 0) {
                noVideoLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noVideoLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();

        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here the flag is set before super.onCreate and again in onResume.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);
        // Static flag on MyApplication, set each time this screen is created.
        MyApplication.myCreationOpened = true;
        try {
            // Clears the application-wide selection count and items so no stale selection carries
            // into this screen.
            MyApplication.selectionCount=0;
            MyApplication.getInstance().clearSelectedItems();
            // Asks for a media scan of the storage folder. It sits inside the try, so a refused
            // broadcast does not stop setup.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(AppStorage.folder)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            // Same banner rules as the menu screen, but with this screen's preference key. Mode
            // "0" builds a banner here, "off" hides the container, and other modes wait for
            // onResume.
            if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {

                String adSize = PrefsHelper.getInstance(this).getString("tag_banner_my_creation_v4.4", "0");
                if(!adSize.equalsIgnoreCase("off")) {
                    AdBannerView adBannerView = new AdBannerView(this,getString(R.string.admob_adptive_bnr_id_for_all),getString(R.string.fb_banner_ad_id),adSize);
                    View adView = adBannerView.getAdView();
                    if(adView!=null){
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }else{
                    adContainer.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();
        setupToolbar();
        setupRecyclerView();
        setupCreateButton();

        loaded = true;
    }

    /**
     * Needs videos to be non-null, which setupToolbar guarantees by calling loadVideos first.
     */
    public final void setupRecyclerView() {

        if (videos.size() <= 0) {
            noVideoLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new VideoAdapter(this);
        // Two columns. SpacingItemDecoration's position % 2 relies on this count and on every item
        // taking one span.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // Pixels. The left column gets 20 on the left and 10 on the right, and the right column
        // gets 10 and 20, so the gap between columns adds up to 20 and matches the outer edges.
        int spacing = 20;


        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 1 take a single column.
                switch (MyCreationActivity.this.adapter.getItemViewType(position)) {
                    case 0:
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // Below SDK 21 the menu is inflated unchanged. From 21 on, settings and search are hidden
        // and the "more" item's action view is used as an animated button.
        if (Build.VERSION.SDK_INT >= 21) {
            MenuItem more = menu.findItem(R.id.more);
            MenuItem setting = menu.findItem(R.id.setting);
            setting.setVisible(false);
            MenuItem search = menu.findItem(R.id.search);
            search.setVisible(false);
            ImageView btnDone = (ImageView) more.getActionView();
            btnDone.setImageResource(R.drawable.ad_more_vd);
            DebugLog.info("btnDone", "" + btnDone);
            Drawable drawable = btnDone.getDrawable();
            // Starts the drawable only when it supports animation. Static images are left as they
            // are.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same gate as the menu screen: OnlineAdsActivity opens only while the stored
                    // int is 0.
                    int moregameVar1 = PrefsHelper.getInstance(MyCreationActivity.this).getInt("pref_key_more_game", 0);
                    DebugLog.debug("Moregame", "More Game : " + moregameVar1);
                    if (moregameVar1 == 0) {
                        try {
                            startActivity(new Intent(MyCreationActivity.this, OnlineAdsActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow routes through onBackPressed, so it picks the same destination as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared banner is reattached only in non-"0" modes. In mode "0", onCreate built this
        // screen's own banner.
        try {
            if (MyApplication.unityPlayerActivity == null) {
                if (MyApplication.unityActivity != null) {
                    MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
                }
            }
            if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    View adView = MyApplication.getInstance().bannerAd.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSystemUi();
        try {
            // Reloads from MediaStore to pick up videos saved or removed while away. This path
            // does not run the hidden-item filter.
            if (loaded) {
                loadVideos();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to HomeActivity or MainActivity depending on MyApplication.openedFromHome. The
        // menu screen clears that flag before opening the bundle screen.
        if (MyApplication.openedFromHome) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    public void styleToolbarTitle() {
        // Stops at the first child TextView whose text equals the title, which setSupportActionBar
        // has already set.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * Loads the typeface from assets on every call rather than caching it.
     */
    public void applyFont(Context context, TextView textView) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(tf);
    }

    /**
     * Adds a bottom gap under every item and no top gap. The left and right insets depend on which
     * column the item falls in.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // During removal this can be RecyclerView.NO_POSITION (-1). In Java, -1 % 2 is -1, so
            // such a view gets the right-column insets.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % 2; // item column
            outRect.bottom = spacing;
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }

}
