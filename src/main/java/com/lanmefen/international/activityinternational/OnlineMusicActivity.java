package com.lanmefen.international.activityinternational;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.audio.AudioPlayer;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.model.CategoryItem;
import app.music.ui.OnlineSongFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.r15.provideomaker.R;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Online songs by category (tabs of OnlineSongFragment). The song list adapter answers the
 * caller with result 1 and the chosen file in "audio_path".
 */
public class OnlineMusicActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public ArrayList<CategoryItem> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_online_music_main);
        MyApplication.onlineMusicActivity = this;
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadCategories(true);
            }
        });
        loadCategories(true);
    }

    public void loadCategories(boolean callApi) {
        String tabJson = OfflineAssetStore.readThemeTabJson();
        if (tabJson != null) {
            categories = OfflineAssetStore.parseThemeCategories(tabJson);
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setAdapter(new SongPagerAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            loadingLayout.setVisibility(View.GONE);
        } else if (callApi) {
            fetchCategories();
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void fetchCategories() {
        APIClient.createApiV4Retrofit(this).create(APIClient.ApiInterface.class)
                .doGetUserList("36", "0", "88", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        new ThemeJsonParser().parseSongResponse(new JSONObject(new Gson().toJson(response.body())), OnlineMusicActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadCategories(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLog.logError("OnlineMusic", "" + t.getMessage());
                loadCategories(false);
            }
        });
    }

    /**
     * Clears the selection in the tab whose song was playing, when that tab is not the one shown.
     */
    public void resetPlayingItem() {
        if (AudioPlayer.playingIndex == -1 || AudioPlayer.playingIndex == viewPager.getCurrentItem()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + AudioPlayer.playingIndex);
        if (fragment != null && ((OnlineSongFragment) fragment).adapter != null) {
            ((OnlineSongFragment) fragment).adapter.selectedPosition = -1;
            ((OnlineSongFragment) fragment).adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        new AudioPlayer().releasePlayer(AudioPlayer.player);
        AudioPlayer.player = null;
        MyApplication.onlineMusicActivity = null;
        super.onDestroy();
    }

    public class SongPagerAdapter extends FragmentPagerAdapter {

        public SongPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new OnlineSongFragment(categories.get(position).getName(), position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
