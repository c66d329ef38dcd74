/*
 * Hosts a two-tab music picker: an Online tab and a Local tab in a view pager, with back, search
 * and report-song buttons and a banner ad. onCreate binds views, builds the tabs, sets up the ad,
 * then attaches the listeners. On pause it finds the visible page's fragment by its pager tag and
 * resets that page's playback state. While alive the activity is published in
 * MyApplication.selectMusicActivity.
 */
package com.lanmefen.international.song.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.music.ui.LocalMusicFragment;
import app.music.ui.OnlineMusicMainFragment;
import app.audio.AudioPlayer;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class SelectMusicActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ImageView backButton, searchButton, reportButton;

    public FrameLayout adContainer;
    /**
     * Filled in matching order by TabPagerAdapter.addTab, so index i pairs a title with its
     * fragment. Building a new adapter empties both lists.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    public CustomViewPager viewPager;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_select_music);
        MyApplication.selectMusicActivity = this;

        bindViews();
        setupTabs();
        setupBannerAd();
        setClickListeners();
    }

    public final void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the search screen and finishes this one. The search screen's back
                // button reopens this activity as a new instance.
                startActivity(new Intent(SelectMusicActivity.this, MusicSearchActivity.class));
                finish();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mail chooser addressed to the support email. The body carries the app's
                // current storyPath and mediaPath.
                String semail[] = {MyApplication.getInstance().supportEmail, ""};
                String subject = "Flag Song";

                String songname = "Category      :-  " + MyApplication.getInstance().storyPath + "\n" + "\n" + "Song Name :-  " + MyApplication.getInstance().mediaPath;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, semail);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, songname);

                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });

    }

    public final void bindViews() {
        tabLayout = this.findViewById(R.id.tab_layout);
        backButton = this.findViewById(R.id.imgBack);
        searchButton = this.findViewById(R.id.imgSearch);
        viewPager = this.findViewById(R.id.viewPager_wa);
        reportButton = this.findViewById(R.id.imgflag);
    }

    public final void setupTabs() {

        // With two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        // Tabs are linked after the pager has its adapter, so they take the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Assumes exactly two tabs exist. getTabAt returns null for a missing tab.
        tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn);
        tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                AppLog.logError("tabLayout", "onTabSelected  : " + tab.getPosition());

                tab.getPosition();

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppLog.logError("tabLayout", "onTabSelected  : " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Uses the same decision chain as the search screen, under this screen's pref key. For a
     * non-"0" method it attaches the app-wide banner at once rather than waiting for onResume.
     */
    public void setupBannerAd() {

        try {
            adContainer = findViewById(R.id.ad_view_container);
            String subscription = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (subscription.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);

            } else {

                if (MyApplication.isBannerAdDisplay) {

                    SlideshowPrefs prefs = SlideshowPrefs.open(SelectMusicActivity.this);
                    String SearchOffline = prefs.getString("tag_beely_story_banner_mbit_online_song_screen", "0");

                    if (!SearchOffline.equalsIgnoreCase("off")) {

                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                            BannerAdManager bannerAdManager = new BannerAdManager(SelectMusicActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), SearchOffline);
                            View ad = bannerAdManager.getBannerView();
                            if (ad != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(ad);
                            }

                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                                View ad = MyApplication.getInstance().bannerAdView.getBannerView();
                                if (ad != null) {
                                    adContainer.removeAllViews();
                                    adContainer.addView(ad);
                                }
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops playback on the visible page when the screen loses focus. Failures are only
            // logged.
            refreshCurrentFragment();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public final void refreshCurrentFragment() {
        try {
            int pos = viewPager.getCurrentItem();

            // Tag under which FragmentPagerAdapter registers the page fragment
            String tag = "android:switcher:" + R.id.viewPager_wa + ":" + pos;
            Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);

            // Only the current page is touched. Online resets its selection and stops and releases
            // the shared player; Local only resets its row UI. A fragment not yet added is null,
            // matches neither branch, and nothing happens.
            if (mFragment instanceof OnlineMusicMainFragment) {
                ((OnlineMusicMainFragment) mFragment).resetSelectedItem();
                ((OnlineMusicMainFragment) mFragment).stopPlayer(AudioPlayer.player);
            } else if (mFragment instanceof LocalMusicFragment) {
                ((LocalMusicFragment) mFragment).resetSelectedItemUi();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Online sits at index 0 and Local at index 1. The getTabAt calls and the position-based
     * fragment tag depend on this order.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Fragment mCoverPhotoMain = OnlineMusicMainFragment.newInstance();
        Fragment mLogoFragment = LocalMusicFragment.newInstance();

        adapter.addTab("Online", mCoverPhotoMain);
        adapter.addTab("Local", mLogoFragment);



        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still refers to this instance.
        if (MyApplication.selectMusicActivity == this) {
            MyApplication.selectMusicActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps its pages in the outer activity's lists, and its constructor clears them. Creating a
     * second adapter would empty the lists the first one reads.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            tabFragments.clear();
            tabTitles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is registered yet under the
            // page's tag. It returns the instance prebuilt in setupViewPager.
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {

            return tabFragments.size();
        }

        public void addTab(String title, Fragment fragment) {
            tabFragments.add(fragment);
            tabTitles.add(title);
        }

        public View createTabView(final int position) {
            // Inflates with no parent, so the tab view gets no layout params from a container. The
            // title comes from tabTitles at the same index.
            View tabView = LayoutInflater.from(SelectMusicActivity.this).inflate(
                    R.layout.category_items_dark_theme, null);

            TextView tv = tabView.findViewById(R.id.textView1);
            tv.setText(tabTitles.get(position));

            return tabView;
        }
    }


}
