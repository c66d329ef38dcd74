/*
 * Builds a tabbed browser of online music categories, with one AudioListFragment page per
 * category. onCreateView clears the shared AudioPlayer indices, binds the views, then calls
 * loadCategories(true). That method first reads cached category JSON from OfflineAssetStore. If
 * the JSON parses, it fills categories and builds the ViewPager and tabs. Otherwise it makes one
 * server request, whose callbacks call loadCategories(false), which shows a retry panel if the
 * cache is still unusable. The retry button repeats the load when the device is online. When the
 * fragment stops being visible to the user, it stops the shared MediaPlayer and clears the visual
 * state of the playing row.
 */
package app.music.ui;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.audio.AudioPlayer;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.CategoryItem;
import audio.tabs.AudioListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineMusicMainFragment extends Fragment {
    public View rootView;
    public ViewPager viewPager;
    public ArrayList<CategoryItem> categories;
    public TabLayout tabLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * Set in onAttach; used for drawables, the network client and tab inflation, and checked in
     * the network callbacks.
     */
    public Context context;
    /**
     * Created in init before the first load, so it exists before any network response uses it.
     */
    public ThemeJsonParser categoryHelper;
    public PageChangeListener pageChangeListener;

    public static OnlineMusicMainFragment newInstance() {
        return new OnlineMusicMainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Undoes the "selected" look of the row at AudioPlayer.selectedIndex on the page at
     * AudioPlayer.playingIndex. It returns early when nothing is playing, or when the page, the
     * selection or the layout manager is missing.
     */
    public void resetSelectedItem() {

        if (AudioPlayer.playingIndex != -1) {
            // Only IllegalStateException is caught here; getChildFragmentManager throws it when
            // the fragment is not attached.
            try {
                // Tag under which the pager adapter keeps the page of the playing song
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + AudioPlayer.playingIndex);

                if (fragment == null) return;
                AudioListFragment audioListFragment = (AudioListFragment) fragment;
                if (AudioPlayer.selectedIndex == -1) return;

                if (audioListFragment.recyclerView.getLayoutManager() == null) return;


                LinearLayoutManager llm = (LinearLayoutManager) audioListFragment.recyclerView.getLayoutManager();
                // RecyclerView children are only the rows on screen, so the adapter position minus
                // the first visible position gives the child index. For example, selectedIndex 7
                // with first visible 5 gives child 2. An off-screen row gives an out-of-range
                // index, and getChildAt returns null for it.
                View v = audioListFragment.recyclerView.getChildAt(AudioPlayer.selectedIndex - llm.findFirstVisibleItemPosition());

                AppLog.logDebug("UUU", "B IF index = " + AudioPlayer.selectedIndex);
                if (v == null) {
                    AppLog.logDebug("UUU", "IN IF v == null");
                    return;
                }

                AppLog.logDebug("UUU", "IN IF v != null");

                // A row layout lacking any of these views throws a NullPointerException; it is
                // caught here so the other resets before it still apply.
                try {
                    ImageView imgContent = v.findViewById(R.id.image_content);
                    imgContent.setSelected(false);

                    ImageView ivPlayPause = v.findViewById(R.id.ivPopularPlayPause);
                    ivPlayPause.setImageResource(R.drawable.icon_player_play);

                    TextView tvUseMusic = v.findViewById(R.id.tvUseMusic);
                    tvUseMusic.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));

                    Indicator indicator = v.findViewById(R.id.indicator);
                    indicator.setVisibility(View.GONE);

                    ImageView flag = v.findViewById(R.id.imgflag);
                    flag.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_music_main, container, false);
        // Starts each new view with no selected or playing row, so resetSelectedItem finds nothing
        // stale.
        AudioPlayer.selectedIndex = -1;
        AudioPlayer.playingIndex = -1;
        // bindViews must run before init, because loadCategories may toggle loadingLayout and
        // retryLayout or build the tabs. addListener needs retryButton from bindViews.
        bindViews();
        init();
        addListener();
        return rootView;
    }

    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When offline, the retry panel stays up without any request being made.
                if (ThemeJsonParser.isOnline(context)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void bindViews() {
        loadingLayout = rootView.findViewById(R.id.rl_load_sound_activity);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    /**
     * The isLoad flag chooses what a missing or unparsable cache leads to. When true, it starts a
     * network fetch; when false, it shows the retry panel. The fetch callbacks pass false, so one
     * load makes at most one request and cannot loop.
     */
    public final void loadCategories(boolean isLoad) {
        String offlineCat = OfflineAssetStore.readMbitTabJson();


        AppLog.logError("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            ArrayList<CategoryItem> tabJsonBeans = OfflineAssetStore.parseCategoryCountsBatch(offlineCat);
            categories = new ArrayList<>();
            categories.clear();
            // Both a missing cache and a cache that fails to parse end in the same fetch-or-retry
            // branch.
            if (tabJsonBeans != null) {

                categories.addAll(tabJsonBeans);

                setupViewPager();


            } else {
                AppLog.logError("tabJsonBeans", "tabJsonBeans == null");
                if (isLoad) {
                    fetchCategories();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isLoad) {
                fetchCategories();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    public final void fetchCategories() {

        // Builds the Retrofit service for the API interface from the shared client.
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);

        SlideshowPrefs preference = SlideshowPrefs.open(context);
        preference.getString("pref_key_language_list", "11,12");

        Call<JsonObject> call;
        call = apiInterface.doGetUserList("36", "0", "88", "2018-10-08 22:26:23");

        // The enqueue callbacks are delivered asynchronously, possibly after the fragment has left
        // its activity.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Ignores responses that arrive after detach, since loadCategories would touch
                // views and context.
                if (context != null && isAdded()) {

                    if (response.isSuccessful()) {

                        try {
                            JSONObject jsonObject = null;
                            // Gson turns the response body back into a JSON string, which org.json
                            // parses so ThemeJsonParser gets a JSONObject. A parse error is only
                            // logged, and the flow still continues to loadCategories(false).
                            jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            categoryHelper.parseThemeInfoResponse(jsonObject, context);
                            AppLog.logError("RetrofitResponce", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loadCategories(false);
                    } else {
                        // A non-2xx response also rereads the cache and falls back to the retry
                        // panel if it is still empty.
                        loadCategories(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure takes the same path as an unsuccessful response.
                if (context != null && isAdded())
                    loadCategories(false);
            }
        });
    }

    public final void init() {
        categoryHelper = new ThemeJsonParser();
        loadCategories(true);
    }

    public void setupViewPager() {
        AppLog.logError("setLayout", "setLayout");
        viewPager = rootView.findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), context);
        pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Sets the offscreen limit to the category count, so every page is kept alive rather than
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(categories.size());

        viewPager.setAdapter(adapter);
        // setupWithViewPager makes one tab per page, titled by getPageTitle; the loop below then
        // replaces each tab with a custom view.
        tabLayout.setupWithViewPager(viewPager);

        AppLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

    }

    /**
     * Reads the enclosing fragment's categories list, which setupViewPager fills before creating
     * the adapter, so getCount and getPageTitle see a non-null list.
     */
    public class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (categories != null && categories.size() > 0) {
                // The position is passed along, so each page knows its tab index.
                return AudioListFragment.newInstance(categories.get(position).getName(), position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            AppLog.logError("CategorySize", "" + categories.size());
            return categories.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }


        public View createTabView(int position) {
            // Inflated without a parent, because the TabLayout attaches the view when it is set as
            // the tab's custom view.
            View tabView = LayoutInflater.from(context).inflate(R.layout.category_items_dark_theme, null);
            TextView titleView = tabView.findViewById(R.id.textView1);
            titleView.setText(categories.get(position).getName());
            return tabView;
        }
    }


    /**
     * Records the selected page in the static AudioListFragment.lastSelectedIndex, which is shared
     * by all category pages.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            AudioListFragment.lastSelectedIndex = position;
        }

    }

    /**
     * Stops and then releases the given player; an exception, such as stop in an invalid state, is
     * only logged.
     */
    public void stopPlayer(MediaPlayer player) {
        AppLog.logError("stopPlaying", "" + player);
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * The parent pager calls this when the fragment changes visibility. On becoming hidden,
     * playback stops and the playing row's look is reset; any exception is logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.logError("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        if (!isVisibleToUser) {
            try{
                stopPlayer(AudioPlayer.player);
                resetSelectedItem();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
