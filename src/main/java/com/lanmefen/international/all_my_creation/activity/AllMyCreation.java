/*
 * Shows a five-tab pager of saved creations and audio lists, shows or hides a banner according to
 * stored preferences, and drives one shared MusicPlayer for the audio tabs. onCreate builds the
 * views and the pager, and onStart creates the player once, so playback calls need onStart to have
 * run first. The static playing* fields record which page and row are playing. playItem sets them,
 * clearPlayingItemHighlight reads them to reset that row's icons, and onCreate, onResume and
 * stopPlayback set them back to -1. playbackPosition carries the paused position from pausePlayer
 * to resumePlayer.
 */
package com.lanmefen.international.all_my_creation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.MediaItem;
import app.media.SlideshowPrefs;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.audio2.MusicPlayer;
import app.media.AppFileManager;
import app.media.adapter.SavedMusicAdapter;
import app.creations.ui.AudioListFragment;
import app.creations.ui.CreationsFragment;
import app.creations.ui.StatusVideoFragment;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class AllMyCreation extends androidx.appcompat.app.AppCompatActivity {
    /**
     * These are static, so every instance shares them, and -1 means nothing is playing. onCreate
     * resets them so a new screen does not inherit an earlier one's selection.
     */
    public static int playingItemId = -1;
    public static int playingPageIndex = -1;
    public static int playingItemIndex = -1;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    /**
     * Set by setupAds when the banner is not built there. onResume then takes the view from the
     * application's banner holder.
     */
    public boolean adPending;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public MusicPlayer playerController;

    /**
     * Position saved by pausePlayer and sought to by resumePlayer. It is zeroed when a new item
     * starts or when playback stops.
     */
    public long playbackPosition;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Lets onStart create the MusicPlayer only on the first start, so a later restart keeps the
     * same player and its state.
     */
    public boolean firstStartPending = true;

    public final void setupToolbarNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Returns null when no fragment with that page's tag exists yet. Because of the cast, only
     * pages that hold an AudioListFragment may be passed.
     */
    public final SavedMusicAdapter getPageItemAdapter(int page) {
        // Pages are looked up by the tag the pager adapter gives each fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":" + page);
        if (fragment != null) {
            return ((AudioListFragment) fragment).adapter;
        }
        return null;
    }

    public final void setupViewPager() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(null);
        styleToolbarTitle();
        // Keeps two pages on each side of the current one alive, so getPageItemAdapter can still
        // find fragments on neighbouring pages.
        viewPager.setOffscreenPageLimit(2);
        // The adapter's constructor clears tabFragments and tabTitles, so tabs must be added after
        // it is created. The list sizes then give each tab's index.
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addTab("My Video", new CreationsFragment());
        tabAdapter.addTab("WhatsApp Saver", StatusVideoFragment.newInstance(0));
        tabAdapter.addTab("Insta Saver", StatusVideoFragment.newInstance(1));
        // tabFragments.size() is read before this tab is added, so it equals this tab's own index:
        // 3 here and 4 for the Ringtone tab.
        tabAdapter.addTab("Mp3 cutter", AudioListFragment.newInstance(AppFileManager.mp3CutterFolder, tabFragments.size()));
        tabAdapter.addTab("Ringtone", AudioListFragment.newInstance("Lumo Ringtone", tabFragments.size()));
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab's default view with a custom one. This must run after
        // setupWithViewPager, which creates the tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(tabAdapter.createTabView(i));
        }
    }

    public boolean isPlayerReady() {
        if (playerController.isPlaying()) {
            return true;
        }
        playerController.isPlaying();
        return false;
    }

    /**
     * Keeps its tabs in the activity's own tabTitles and tabFragments lists, so the activity and
     * the adapter share one index space. t, d and f all read from those lists.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
            tabFragments.clear();
            tabTitles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        public void addTab(String title, Fragment fragment) {
            tabFragments.add(fragment);
            tabTitles.add(title);
        }

        /**
         * Inflates a tab view with no parent; its title comes from tabTitles at the same position.
         */
        public View createTabView(int position) {
            View customTab = LayoutInflater.from(AllMyCreation.this).inflate(R.layout.wallpaper_category_items, null);
            ((TextView) customTab.findViewById(R.id.tvThemeName)).setText(tabTitles.get(position));
            return customTab;
        }
    }

    /**
     * Checks in this order. An active subscription flag hides the container. Otherwise the
     * app-wide banner switch hides it. Otherwise a screen setting of off hides both containers.
     * With the banner enabled, a bannerMethod of 0 builds the banner now, and any other value
     * defers it to onResume through adPending. Exceptions are printed and leave the layout as it
     * is.
     */
    public void setupAds() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            PrefManager preferences = PrefManager.create(this);
            if (preferences.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (!MyApplication.isBannerAdDisplay) {
                adContainer.setVisibility(View.GONE);
            } else {
                // This screen's banner setting is also passed to BannerAdManager below.
                String bannerSetting = SlideshowPrefs.open(this).getString("tag_beely_story_banner_mbit_mycreation_screen", "0");
                if (bannerSetting.equalsIgnoreCase("off")) {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                    return;
                }
                findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    View bnrView = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerSetting).getBannerView();
                    if (bnrView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bnrView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    adPending = true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * itemIndex is stored as the page and itemId as the row, while the item's own id goes to
     * playingItemId. notifyDataSetChanged() is then called on that page's list adapter. preparePlayback only posts
     * its work, so the data source is set later on the same thread, and resumePlayer then seeks to
     * the position reset to 0 here.
     */
    public void playItem(MediaItem item, int itemIndex, int itemId) {
        playingPageIndex = itemIndex;
        playingItemIndex = itemId;
        playingItemId = item.getId();
        getPageItemAdapter(playingPageIndex).notifyDataSetChanged();
        playbackPosition = 0;
        preparePlayback(item);
        playerController.stop();
    }

    /**
     * Saves the position after pausing so resumePlayer can seek back to it.
     */
    public final void pausePlayer() {
        playerController.pause();
        playbackPosition = playerController.getPosition();
    }

    public void togglePlayer() {
        if (playerController.isPlaying()) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    /**
     * Starts, then seeks to the saved position; right after playItem that position is 0.
     */
    public final void resumePlayer() {
        playerController.play();
        playerController.seekTo(playbackPosition);
    }

    /**
     * Finds the title by matching a child TextView's text against the toolbar's title and restyles
     * only the first match. If no child matches, nothing changes.
     */
    public void styleToolbarTitle() {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView title = (TextView) child;
                if (title.getText().equals(toolbar.getTitle())) {
                    title.setTextSize(18.0f);
                    applyTitleFont(this, title);
                    return;
                }
            }
        }
    }

    /**
     * Back always opens HomeActivity and finishes this screen instead of returning to the previous
     * screen in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playingPageIndex = -1;
        playingItemIndex = -1;
        playingItemId = -1;
        setContentView(R.layout.activity_all_my_creation);
        setupAds();
        bindViews();
        setupViewPager();
        setupToolbarNavigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is created in onStart, so it is null if the activity is destroyed before ever
        // starting.
        if (playerController != null) {
            playerController.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If playback stopped while the screen was away, the highlighted row is reset and the
            // playing markers are cleared. Errors here are printed so that the banner step below
            // still runs.
            if (playerController != null && !playerController.isPlaying()) {
                clearPlayingItemHighlight();
                playingPageIndex = -1;
                playingItemIndex = -1;
                playingItemId = -1;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            PrefManager preferences = PrefManager.create(this);
            if (preferences.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else if (adPending) {
                View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                if (bannerView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(bannerView);
                }
            }
        } catch (Exception e2) {

            e2.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStartPending) {
            playerController = new MusicPlayer(this);
            firstStartPending = false;
        }
    }

    @Override
    public void onStop() {
        // Pauses when the screen is left, so the position is kept for a later resume.
        super.onStop();
        if (playerController.isPlaying()) {
            pausePlayer();
        }
    }

    /**
     * Resets the play icon and thumbnail of the row recorded in playingPageIndex and
     * playingItemIndex. The row view is taken as a child offset by e2() of the layout manager:
     * with playingItemIndex 7 and e2() returning 5, child 2 is used. A row outside the attached
     * children gives null and is skipped.
     */
    public void clearPlayingItemHighlight() {
        EmptyRecyclerView listView;
        if (playingPageIndex != -1) {
            AudioListFragment currentFragment = (AudioListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":" + playingPageIndex);
            if (currentFragment != null && currentFragment.recyclerView.getLayoutManager() != null && playingItemIndex != -1 && (listView = currentFragment.recyclerView) != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                View listItem = listView.getChildAt(playingItemIndex - layoutManager.findFirstVisibleItemPosition());
                if (listItem != null) {
                    try {
                        listItem.findViewById(R.id.image_content).setSelected(false);
                        ((ImageView) listItem.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                        ((ImageView) listItem.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the font from the assets again on every call.
     */
    public void applyTitleFont(Context cntx, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(cntx.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Posts to a Handler on the calling thread's looper, so setting the data source, preparing and
     * resuming all run after the current call returns.
     */
    public final void preparePlayback(final MediaItem item) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                playerController.setPath(item.getPath());
                playerController.load();

                runResumePlayer(AllMyCreation.this);
            }
        });
    }

    /**
     * Clears the page and the row but leaves playingItemId unchanged.
     */
    public void stopPlayback() {
        playerController.stop();
        playbackPosition = 0;
        playingItemIndex = -1;
        playingPageIndex = -1;
    }

    /**
     * Static helper called by the Runnable posted in preparePlayback.
     */
    public static void runResumePlayer(AllMyCreation creation) {
        creation.resumePlayer();
    }
}
