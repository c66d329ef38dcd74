/*
 * Shows music categories as tabs over a ViewPager. Each tab's page is a BlankFragment. When the
 * view is created, it resets the shared playing page and row markers. loadCategories then reads
 * cached category JSON. If that parses, setupLayout builds the pager and tabs. If not,
 * fetchCategories sends a server request, passes a successful response to
 * RequestHandler.parseInfoThemes, and calls loadCategories again with tryServer false, so a second
 * miss shows the no-network layout instead of fetching again. The retry button restarts this with
 * tryServer true, but only when the device is online. When the fragment becomes hidden, it stops
 * the shared media player and resets the row recorded in Utils.playingPage and
 * Utils.playingPosition.
 */
package com.lanmefen.international.song.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.fragment.BlankFragment;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.view.Indicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;

public class OnlineMusicMainFragment extends Fragment {

    /**
     * Set in onAttach and null before that. The server call, the retry check and tab inflation all
     * use it.
     */
    public Context context;
    public View rootView;
    public ViewPager viewPager;
    public LinearLayout noNetworkLayout;
    public Button retryButton;
    public RelativeLayout loadingLayout;
    public RequestHandler requestHandler;
    public ArrayList<CategoryModel> categories;
    public TabLayout tabLayout;
    public boolean hasLoaded = false;

    public PageListener pageListener;


    public static OnlineMusicMainFragment newInstance() {
        return new OnlineMusicMainFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.f_online_music_main, container, false);

        // Both markers live in Utils and are shared across the app. At -1, resetSelectedItemView
        // returns at once until a row is recorded as playing.
        Utils.playingPosition = -1;
        Utils.playingPage = -1;

        // Views must be bound before init, because loadCategories may touch loadingLayout,
        // noNetworkLayout and tabLayout straight away through setupLayout.
        bindViews();
        init();
        addListener();

        return rootView;
    }

    public final void bindViews() {

        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
        retryButton = rootView.findViewById(R.id.retryButton);
        tabLayout = rootView.findViewById(R.id.tabLayout);

    }

    public final void addListener() {

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each retry tap bumps the application-wide click counter, whether or not the
                // device is online.
                MyApplication.getInstance().clickCount += 1;
                if (RequestHandler.isOnline(context)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    // Passing true lets a cache miss fall through to a new server fetch, unlike
                    // the reload after a fetch, which passes false.
                    reloadCategories(OnlineMusicMainFragment.this, true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void init() {

        requestHandler = new RequestHandler();

        loadCategories(true);

    }

    public final void loadCategories(boolean tryServer) {

        // Returns null when nothing is cached. That case is handled the same way as a cache that
        // fails to parse.
        String offlineCat = SaveJsonUtils.readMbitThemeTabJson();
        Log.info("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {

            ArrayList<CategoryModel> tabJsonBeans = SaveJsonUtils.parseCategoryList(offlineCat);

            // A new list on every call means a reload replaces the earlier categories rather than
            // appending to them.
            categories = new ArrayList<>();
            categories.clear();

            if (tabJsonBeans != null) {
                categories.addAll(tabJsonBeans);
                setupLayout();
            } else {
                Log.info("tabJsonBeans", "tabJsonBeans == null");
                // tryServer is false only on reloads after a fetch has finished, so this branch
                // makes the second miss final instead of requesting again.
                if (tryServer) {
                    fetchCategories();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {

            if (tryServer) {
                fetchCategories();
            } else {
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    public final void fetchCategories() {

        // Builds the API interface from APIClient's Retrofit client for this context.
        APIClient.ApiInterface apiService = APIClient.getClient(
                context).create(APIClient.ApiInterface.class);
        EPreferences ePreferences = EPreferences.getInstance(context);
        // Writes a fixed language-list preference just before each request.
        ePreferences.writeStringPref("pref_key_language_list", "11,12");

        retrofit2.Call<JsonObject> call = apiService.doGetUserList(
                "36", "0",
                "88", "2018-10-08 22:26:23");

        // The request runs asynchronously, so both callbacks can arrive after the user has left
        // this screen.
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Both callbacks need the fragment attached, because loadCategories works on this
                // fragment's views. A late callback after detach is simply dropped.
                if (context != null && isAdded()) {
                    reloadCategories(OnlineMusicMainFragment.this, false);
                }
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call,
                                   retrofit2.Response<JsonObject> response) {
                if (context != null && isAdded()) {

                    if (response.isSuccessful()) {
                        try {
                            // The Gson JsonObject body is serialised back to text so that it can
                            // be rebuilt as an org.json JSONObject for parseInfoThemes.
                            String responseData = new Gson().toJson(response.body());
                            JSONObject jsonObject = new JSONObject(responseData);
                            requestHandler.parseInfoThemes(jsonObject, context);

                            Log.info("RetrofitResponce", jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The reload runs even after a JSONException, so the screen always leaves
                        // the loading state: it shows either the cached tabs or the no-network
                        // layout.
                        reloadCategories(OnlineMusicMainFragment.this, false);
                    } else {
                        reloadCategories(OnlineMusicMainFragment.this, false);
                    }

                }
            }

        });

    }

    /**
     * Static entry point used by the retry button and the network callbacks to re-run
     * loadCategories on the given fragment.
     */
    public static void reloadCategories(OnlineMusicMainFragment fragment, boolean tryServer) {
        fragment.loadCategories(tryServer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.info("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);


        // Only the switch to hidden matters: playback stops and the playing row goes back to its
        // idle look. Any exception is logged so the visibility change itself is not broken.
        if (!isVisibleToUser) {

            try {

                stopPlayer(Utils.mediaPlayer);
                resetSelectedItemView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetSelectedItemView() {

        // position is -1 at first time
        if (Utils.playingPage == -1) {
            return;
        }

        try {

            // the pager container id is R.id.vpgLocal
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpgLocal + ":" + Utils.playingPage);

            if (fragment == null) {
                return;
            }

            // The cast holds because getItem only creates BlankFragment pages.
            BlankFragment blankFragment = (BlankFragment) fragment;

            if (Utils.playingPosition == -1) {
                return;
            }

            if (blankFragment.recyclerView.getLayoutManager() == null) {
                return;
            }

            // getChildAt counts only attached children, so the adapter position is shifted by the
            // value o2() returns. For example, playingPosition 7 minus 5 gives child 2. An
            // out-of-range index yields null.
            View v = blankFragment.recyclerView.getChildAt(Utils.playingPosition - ((LinearLayoutManager) blankFragment.recyclerView.getLayoutManager()).o2());

            Log.debug("UUU", "B IF index = " + Utils.playingPosition);

            // A null view means the playing row is not currently attached, so there is nothing on
            // screen to reset.
            if (v != null) {

                Log.debug("UUU", "IN IF v != null");

                try {

                    // reset the playing state of the item view
                    ((ImageView) v.findViewById(R.id.controlButton)).setSelected(false);
                    ((ImageView) v.findViewById(R.id.playingImage)).setImageResource(R.drawable.image_play_blue);
                    ((TextView) v.findViewById(R.id.categoryName)).setBackground(ContextCompat.getDrawable(context, R.drawable.shape_stroke_blue));
                    ((Indicator) v.findViewById(R.id.audiovisualIcon)).setVisibility(View.GONE);
                    ((ImageView) v.findViewById(R.id.controlFavorite)).setVisibility(View.GONE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                Log.debug("UUU", "IN IF v == null");
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void setupLayout() {

        Log.info("setLayout", "setLayout");

        // The pager is looked up here rather than in bindViews, because it is only needed once
        // categories exist.
        viewPager = (ViewPager) rootView.findViewById(R.id.vpgLocal);

        OnlineMusicMainFragment.PagerAdapter pagerAdapter = new OnlineMusicMainFragment.PagerAdapter(getChildFragmentManager(), context);


        pageListener = new PageListener();
        viewPager.addOnPageChangeListener(pageListener);
        // The offscreen limit equals the category count, so every page is kept created. With 6
        // categories, all 6 pages stay in the child fragment manager, where resetSelectedItemView
        // looks them up by tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set before setupWithViewPager, so the tabs are created from the adapter's
        // count and page titles.
        tabLayout.setupWithViewPager(viewPager);

        Log.info("beforeSetLayout", tabLayout.getTabCount() + "");
        // Each default tab is replaced with an inflated custom view showing the category name. The
        // tab count matches getCount.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));

        }

        // Successful layout: show the tabs and hide both the loading and no-network layouts.
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        noNetworkLayout.setVisibility(View.GONE);

    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the selected page in a static field on BlankFragment, shared by all its
            // pages.
            BlankFragment.selectedTab = position;
        }

    }

    /**
     * Reads the outer categories list directly, so it must only be created after loadCategories
     * has filled that list.
     */
    public class PagerAdapter extends

            FragmentPagerAdapter {

        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            this.context = context;
        }


        @Override
        public CharSequence getPageTitle(int position) {

            return categories.get(position).getName();
        }


        @Override
        public Fragment getItem(int position) {

            // A page exists only for an index into a non-empty categories list. Each BlankFragment
            // gets the category name and its position.
            if (categories != null && categories.size() > 0) {
                return BlankFragment.newInstance(
                        categories.get(position).getName(), position);
            } else {
                return null;
            }

        }

        public View createTabView(int position) {

            // Inflated with a null parent, so the tab's own container decides the layout params
            // once the view is set as a custom view.
            View view = LayoutInflater.from(OnlineMusicMainFragment.this.context).inflate(R.layout.view_tab_category, null);

            TextView textView = view.findViewById(R.id.textCategoryName);
            textView.setText(categories.get(position).getName());

            return view;
        }

        @Override
        public int getCount() {

            Log.info("CategorySize", categories.size() + "");
            return categories.size();

        }
    }

    public void stopPlayer(MediaPlayer mPlayer) {
        Log.info("stopPlaying", "" + mPlayer);
        // stop and release share one try block. If stop throws, for example IllegalStateException
        // in an invalid player state, release is skipped and the error is only logged.
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
                Log.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }
    

}
