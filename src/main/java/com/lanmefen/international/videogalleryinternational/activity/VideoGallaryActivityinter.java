/*
 * Photo or video picker of the create flow: tab "Photo" (ImageSelectFragment, NoOfImages images,
 * cropped then handed to Unity) and tab "Video" (LocalVideoFragment, a video opens the trimmer).
 * The fragments close this screen through MyApplication.videoGalleryActivity once Unity has the media.
 */
package com.lanmefen.international.videogalleryinternational.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.folders.ImageSelectFragment;
import app.gallery.folders.LocalVideoFragment;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

public class VideoGallaryActivityinter extends AppCompatActivity {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageSelectFragment imageSelectFragment;
    public LocalVideoFragment localVideoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallary);
        // Kept in a static field so the trimmer and the fragments can close this screen once Unity
        // has the media.
        MyApplication.videoGalleryActivity = VideoGallaryActivityinter.this;

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's navigation icon goes through onBackPressed, so it too hides Unity's
        // loading panel when needed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The image count arrives as a string extra and is passed on to the photo fragment as it
        // is.
        imageSelectFragment = ImageSelectFragment.newInstance(getIntent().getStringExtra("NoOfImages"));
        localVideoFragment = LocalVideoFragment.newInstance();
        // The adapter serves the two fragments made above, and the tabs take their titles from it.
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Returns the video fragment the pager actually shows, which instantiateItem keeps current.
     */
    public LocalVideoFragment getLocalVideoFragment() {
        return localVideoFragment;
    }

    @Override
    public void onBackPressed() {
        // When no song list has been loaded, Unity is told to hide its loading panel before the
        // screen goes back.
        if (!MyApplication.isSongListLoaded) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
        }
        super.onBackPressed();
    }

    public class GalleryPagerAdapter extends FragmentPagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the photo tab and 1 the video tab.
            return position == 0 ? imageSelectFragment : localVideoFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the fragment manager may hand back fragments it
            // restored instead of calling getItem, so the fields are pointed at the fragments
            // actually in the pager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                imageSelectFragment = (ImageSelectFragment) fragment;
            } else {
                localVideoFragment = (LocalVideoFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.Photo) : getString(R.string.Video);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
