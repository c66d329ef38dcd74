/*
 * Hosts a five-tab ViewPager of creation and saver fragments, plus one MusicPlayer that the
 * activity's public playback methods drive. The static selectedPage, selectedItem and selectedType
 * record which page, row and item type are playing; resetPlayingItemIcon and getPageAdapter use
 * them to find the row through the pager's fragment tags. playItem records the selection,
 * refreshes that page's adapter and posts the start of playback. togglePlayback either pauses and
 * saves the position or seeks back to it. The player is created on the first onStart, paused on
 * onStop and released on onDestroy. A banner is built in onCreate for method "0", and otherwise
 * attached from the application in onResume.
 */
package com.example.videostatus.general_my_creation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.r15.provideomaker.R;

import lib.shared.core.ads.banner.AdBannerView;
import lib.shared.core.creation.adapter.CreationAdapter;
import lib.shared.core.creation.fragment.CreationListFragment;
import lib.shared.core.creation.fragment.SaverFragment;
import lib.shared.core.creation.fragment.StatusVideoFragment;
import lib.shared.core.model.audio.AudioResult;
import lib.shared.core.player.MusicPlayer;
import lib.shared.core.util.AppConstants;
import lib.shared.core.util.DebugLog;
import lib.shared.core.util.PrefsHelper;
import lib.shared.core.util.theme.ActivityTheme;

import java.util.ArrayList;

public class GeneralMyCreation extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Position saved by savePlaybackPosition from mediaController.getPosition(); restorePlayback
     * seeks to it, and 0 means from the start.
     */
    public long playbackPosition = 0;
    /**
     * Static so the values survive across instances; -1 means nothing is selected. onCreate resets
     * all three.
     */
    public static int selectedType = -1;
    public static int selectedPage = -1;
    public static int selectedItem = -1;
    public MusicPlayer mediaController;
    /**
     * Ensures a single MusicPlayer per instance even though onStart runs again after each onStop.
     */
    public boolean firstStart = true;
    public FrameLayout adContainer;

    @Override
    public void onBackPressed() {
        Intent intent1 = new Intent(GeneralMyCreation.this, HomeActivity.class);
        startActivity(intent1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.applyTheme(this);
        super.onCreate(savedInstanceState);
        selectedPage = -1;
        selectedItem = -1;
        selectedType = -1;
        setContentView(R.layout.activity_general_my_creation);
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String placementName = PrefsHelper.getInstance(this).getString("tag_banner_gen_my_creation_v4.4", "0");
                if (!placementName.equalsIgnoreCase("off")) {
                    AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), placementName);
                    View bannerView = adBannerView.getAdView();
                    if (null != bannerView) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        }
        // The views must be bound before setupTabs, because it uses the toolbar and the pager.
        bindViews();
        setupTabs();
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            mediaController = new MusicPlayer(this);
            firstStart = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            View bannerView;
            if (MyApplication.unityPlayerActivity == null && null != MyApplication.appContext)
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    bannerView = MyApplication.getInstance().bannerAd.getAdView();
                    if (null != bannerView) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused and its position kept, so restorePlayback can resume it; the player
        // is released only in onDestroy.
        if (mediaController.isPlaying()) {
            savePlaybackPosition();
        }
    }

    public void resetPlayingItemIcon(){
        // Converts the adapter position into a child index of the visible rows. With selectedItem
        // 7 and first visible position 5, it resets child 2. A row outside the visible range gives
        // null from getChildAt, and nothing changes.
        if(selectedPage != -1) {
            // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":" + selectedPage);
            if (page != null && ((CreationListFragment) page).recyclerView.getLayoutManager() != null && selectedItem != -1) {
                if (((CreationListFragment) page).recyclerView != null) {
                    View view = ((CreationListFragment) page).recyclerView.getChildAt(selectedItem - ((LinearLayoutManager) ((CreationListFragment) page).recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    if (view != null) {
                        try {
                            view.findViewById(R.id.image_content).setSelected(false);
                            ((ImageView) view.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                            ((ImageView) view.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        toolbar = findViewById(R.id.toolbar);
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns null when no fragment with that pager tag exists yet, such as a page that has not
     * been created.
     */
    public final CreationAdapter getPageAdapter(int page) {
        Fragment pageFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":" + page);
        if (pageFragment != null) {
            DebugLog.log("AASS", "page != null Page YES Found");
            return ((CreationListFragment) pageFragment).adapter;
        } else {
            DebugLog.log("AASS", "page == null Page Not Found");
            return null;
        }
    }


    /**
     * The order of addTab calls fixes tab positions 0 to 4. tabFragments.size() is evaluated
     * before each addTab, so "Mp3 cutter" receives 3 and "Ringtone" receives 4, each its own tab
     * index. With an offscreen limit of 2, up to two pages on each side stay alive.
     */
    public final void setupTabs() {
        setSupportActionBar(toolbar);
        applyTitleFont();
        viewPager.setOffscreenPageLimit(2);
        // The adapter constructor clears both lists, so the tabs are rebuilt from empty.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab("Status Video", new StatusVideoFragment());
        adapter.addTab("WhatsApp Saver", SaverFragment.newInstance(0));
        adapter.addTab("Insta Saver", SaverFragment.newInstance(1));
        adapter.addTab("Mp3 cutter", CreationListFragment.newInstance(AppConstants.DEFAULT_FOLDER, tabFragments.size()));
        adapter.addTab("Ringtone", CreationListFragment.newInstance("Mbit Ringtone", tabFragments.size()));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public boolean isPlaying() {
        if (mediaController.isPlaying()) {
            return true;
        }
        mediaController.isPlaying();
        return false;
    }

    /**
     * Recording the selection before notifyChanged lets the adapter redraw using the new page and
     * item. mediaController.reset() runs immediately, before the posted setSource and start in
     * refreshPlayerUi, which wait for a later turn of the main looper.
     */
    public void playItem(AudioResult item, int page, int index) {
        selectedPage = page;
        selectedItem = index;
        selectedType = item.getType();
        getPageAdapter(selectedPage).notifyChanged();
        // Starting a new item begins at 0, because the posted restorePlayback seeks to this value.
        playbackPosition = 0;
        refreshPlayerUi(item);
        mediaController.reset();
    }

    public final void savePlaybackPosition() {
        // Paused first so the position read afterwards stays fixed.
        mediaController.pause();
        playbackPosition = mediaController.getPosition();
    }

    public void togglePlayback() {
        if (mediaController.isPlaying()) {
            savePlaybackPosition();
        } else {
            restorePlayback();
        }
    }

    public final void restorePlayback() {
        // Resumes by resetting the player and seeking to the saved playbackPosition.
        mediaController.reset();
        mediaController.seekTo(playbackPosition);
    }

    public final void refreshPlayerUi(AudioResult item) {
        // Handler() binds to the calling thread's looper. Called from the UI thread, the source
        // change and start run after the current UI work finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mediaController.setSource(item.getPath());
                mediaController.start();
                restorePlayback();
            }
        });

    }

    public void resetPlayback() {
        // Releases the player and clears the page and item selection; selectedType keeps its last
        // value.
        mediaController.release();
        playbackPosition = 0;
        selectedPage = -1;
        selectedItem = -1;
    }


    /**
     * Stores its tabs in the activity's tabFragments and tabTitles, so getCount grows with each
     * addTab and titles line up with pages by index.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            tabFragments.clear();
            tabTitles.clear();
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        public void addTab(String title, Fragment fragment) {
            tabFragments.add(fragment);
            tabTitles.add(title);
        }

    }

    /**
     * Runs after setSupportActionBar, when the toolbar already shows the title text this loop
     * matches.
     */
    public void applyTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                if (((TextView) child).getText().equals(toolbar.getTitle())) {
                    ((TextView) child).setTextSize(18);
                    applyFont(this, (TextView) child);
                    break;
                }
            }
        }

    }

    public void applyFont(Context activity, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mediaController)
            mediaController.release();
    }
}
