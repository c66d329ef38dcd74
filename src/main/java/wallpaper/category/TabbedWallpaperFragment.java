/*
 * Loads the list of wallpaper categories and shows them as tabs over a ViewPager, with one
 * WallpaperCategoryFragment page per category. The category index is read from a local JSON cache
 * when it was saved less than three hours ago; otherwise it is fetched with Retrofit. A successful
 * response is split into one cache file per category plus an index file, and then reloaded through
 * the same cache path. The progress and retry layouts are switched as each step succeeds or fails.
 * loadCategories reads prefs and the views bound in onCreateView, so init needs onCreateView to
 * have run first.
 */
package wallpaper.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.content.json.ThemeJsonParser;
import app.model.Category;

import audio.tabs.LazyLoadFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TabbedWallpaperFragment extends LazyLoadFragment {

    /**
     * Set in onAttach and used for cache reads, the Retrofit client, inflation and toasts,
     * including inside async callbacks.
     */
    public Context context;
    public View rootView;
    public TabLayout tabLayout;
    public SlideshowPrefs prefs;
    public LinearLayout progressLayout, retryLayout;
    public Button retryButton;
    /**
     * In-memory category list that the pager adapter reads on every call, so its contents must not
     * change under a live adapter without a notify.
     */
    public ArrayList<Category> categories;
    public ViewPager viewPager;

    public static TabbedWallpaperFragment newInstance() {
        return new TabbedWallpaperFragment();
    }
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        init();
    }
    public final void addListener() {
        // When online, shows the progress view and reloads with fetching allowed; when offline,
        // only keeps the retry view showing.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ThemeJsonParser.isOnline(context)) {
                    progressLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    public final void init() {
        // Must be non-null before loading, because loadOfflineCategories appends to it with
        // addAll.
        categories = new ArrayList<>();
        loadCategories(true);
    }
    public final void bindViews() {
        progressLayout = rootView.findViewById(R.id.llProgressbar);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);
        TextView tvOooops = rootView.findViewById(R.id.tvOoops);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = getLayoutInflater().inflate(R.layout.fragment_wallpaper, container, false);
        bindViews();
        // Opened here because loadCategories reads the last-load timestamp from these prefs.
        prefs = SlideshowPrefs.open(context);
        addListener();
        return  rootView;
    }
    /**
     * Uses the cache when it exists and is under three hours old, and fetches when the cache is
     * stale or missing and fetchEnabled is true. It shows retry when offline with no cache, or
     * when fetching is not allowed. After a fetch it is called again with false: the save has just
     * stamped the current time, so the cache counts as fresh, and if the save failed, the false
     * flag ends at the retry view instead of fetching again.
     */
    public final void loadCategories(boolean fetchEnabled) {
            String offlineCat = OfflineAssetStore.readWallpaperStoryJson(context);
        AppLog.logError("offlineCat","offlineCat : "+offlineCat);
        if (offlineCat != null) {
            // A fresh list, so that the categories loaded next do not pile onto an earlier load.
            categories= new ArrayList<>();categories.clear();
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            AppLog.logError("curTimeStamp",""+curTimeStamp);
            // If no load time has been recorded, the fixed default value is parsed instead, and
            // the cache age is measured from it.
            String lastLoadingOfCurrentFile = prefs.getString("pref_last_load_wallpaper","1570007491990");
            Date curDate = new Date(Long.parseLong(curTimeStamp));
            Date lastLoadedDateOfFile = new Date(Long.parseLong(lastLoadingOfCurrentFile));
            long difference = curDate.getTime() - lastLoadedDateOfFile.getTime();
            // toHours truncates, so an age of 2h59m gives 2 and the cache is used, while 3h00m
            // gives 3 and a fetch follows. A negative difference, from a clock set back, also
            // counts as fresh.
            long differenceHours = TimeUnit.MILLISECONDS.toHours(difference);
            AppLog.logError("curTimeStamp", "Difference=>" + differenceHours);
            // Cached categories younger than 3 hours are used without a refetch
            if (differenceHours < 3) {
                loadOfflineCategories();
                return;
            } else {
                // With fetchEnabled false, this branch falls through to the retry view below.
                progressLayout.setVisibility(View.VISIBLE);
                if (fetchEnabled) {
                    fetchCategories();
                    return;
                }
            }
        } else {
            boolean isInternetAvalable = ThemeJsonParser.isOnline(context);
            if (!isInternetAvalable) {
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
                return;
            } else if (fetchEnabled) {
                fetchCategories();
                return;
            }
        }
        // Reached only when fetching is not allowed: either the cache is stale, or there is no
        // cache and the device is online.
        progressLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Parses the cached category index into Category objects, appends them to categories and
     * builds the tabs. If the cache is missing, it shows retry and a toast. If parsing returns
     * null, it only hides the progress view, so neither tabs nor retry appear.
     */
    public final void loadOfflineCategories() {
        String offlineCat = OfflineAssetStore.readWallpaperStoryJson(context);
        AppLog.logError("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            ArrayList<Category> CatBeans = OfflineAssetStore.parseWallpaperCategories(offlineCat);
            progressLayout.setVisibility(View.GONE);
            if (CatBeans != null) {
                // Appends rather than replaces; loadCategories resets the list before calling
                // here, while the failure fallback in fetchCategories does not.
                categories.addAll(CatBeans);
                setupTabs();
            } else {
                AppLog.logError("tabJsonBeans", "tabJsonBeans == null");
            }
        } else {
            progressLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the category request asynchronously with the fixed arguments "5" and "0". Each
     * callback first checks that context is set and the fragment is still added, so a result
     * arriving after the fragment is removed is ignored.
     */
    public final void fetchCategories() {
        Retrofit apiClient = APIClient.getClient(context);
        APIClient.ApiInterface client = apiClient.create(APIClient.ApiInterface.class);
        Call<JsonObject> call = client.getWallPaper("5", "0");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(context != null && isAdded()){
                    AppLog.logError("Test","onFailure");
                    // On a network failure, any cached index is used, whatever its age.
                    if (OfflineAssetStore.readWallpaperStoryJson(context) != null) {
                        reloadOfflineCategories(TabbedWallpaperFragment.this);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                    }
                    AppLog.logError("RetrofitResponce", "Error :  " + t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(context != null && isAdded()){
                    AppLog.logError("Test","onResponse");
                    AppLog.logError("RetrofitResponce", "" + response.body());
                    if (response.isSuccessful()) {
                        AppLog.logError("Test","onResponse Successful");
                        try {
                            // Converts the Gson tree to org.json by serializing it and parsing the
                            // text again, because saveCategoryJson works on JSONObject.
                            JSONObject objJson = new JSONObject(new Gson().toJson(response.body()));
                            saveCategoryJson(objJson);
                            // Passing false keeps this reload from starting another fetch; the
                            // just-written timestamp sends it down the cached path.
                            loadCategories(false);
                            progressLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            AppLog.logError("RetrofitResponce", "" + e.getMessage());
                            e.printStackTrace();
                            progressLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AppLog.logError("Test","onResponse Fali");
                        progressLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Expects the top-level keys category_image_path, big_image_path, small_image_path and a data
     * array. Each category's wallpaper array is written to its own file, keyed by the category
     * name, with the thumbnail names prefixed by their paths. An entry of id, name and
     * wallpaper_count goes into the index. A category missing any field is left out of the index
     * by the inner catch. A missing top-level key saves nothing and leaves the timestamp
     * unchanged.
     */
    public void saveCategoryJson(JSONObject res) {
        try {
            // The value is discarded, but getString throws when the key is absent, so the whole
            // response is rejected without it.
            res.getString("category_image_path");
            String big_image_path = res.getString("big_image_path");
            String small_image_path = res.getString("small_image_path");
            JSONArray data = res.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + data);
            JSONArray mainJsonArray = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject curCategory = data.getJSONObject(i);
                    String id = curCategory.getString("id");
                    String name = curCategory.getString("name");
                    int count = curCategory.getInt("wallpaper_count");
                    JSONObject catItem = new JSONObject();
                    catItem.put("id",id);
                    catItem.put("name",name);
                    catItem.put("wallpaper_count",count);
                    JSONArray wallpaper = curCategory.getJSONArray("wallpaper");
                    AppLog.logError("TotalTheme", wallpaper.toString());
                    for (int j = 0; j < wallpaper.length(); j++) {
                        JSONObject item = wallpaper.getJSONObject(j);
                        String bigImageName = item.getString("big_thumb");
                        String smallImageName = item.getString("small_thumb");
                        // Turns the bare file names into full references, for example big path
                        // "big/" with "a.jpg" becomes "big/a.jpg". Thumbnails in the cache files
                        // therefore already carry their paths.
                        item.put("big_thumb", big_image_path + bigImageName);
                        item.put("small_thumb", small_image_path + smallImageName);
                    }
                    // Written before the entry is added to the index, so any category listed in
                    // the index has had its file written.
                    OfflineAssetStore.saveWallpaperFile(context, wallpaper.toString(), name);
                    mainJsonArray.put(catItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The index is written after every category file, and the timestamp is stamped after
            // the index, so a fresh timestamp always follows a completed save.
            OfflineAssetStore.saveWallpaperStoryJson(context, mainJsonArray.toString());
            prefs.putString("pref_last_load_wallpaper", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static forwarders that give the anonymous callback and other callers access to instance
     * methods and fields.
     */
    public static void reloadCategories(TabbedWallpaperFragment fragment, boolean fetchEnabled) {
        fragment.loadCategories(fetchEnabled);
    }

    public static LinearLayout getRetryLayout(TabbedWallpaperFragment fragment){
        return fragment.retryLayout;
    }

    public static void reloadOfflineCategories(TabbedWallpaperFragment fragment){
        fragment.loadOfflineCategories();
    }

    /**
     * One page per category, titled with the category name.
     */
    public class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm, Context c) {
            super(fm);
        }
        @Override
        public int getCount() {
            AppLog.logError("CategorySize",""+categories.size());
            return categories.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty list; setupTabs never builds an adapter when the list is
            // empty.
            if (categories != null && categories.size() > 0) {
                return WallpaperCategoryFragment.newInstance(categories.get(position),position);
            }
            return null;
        }
        /**
         * Builds the custom tab view that shows the category name in place of the default tab
         * title.
         */
        public View createTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.wallpaper_category_items, null);
            TextView tv = v.findViewById(R.id.tvThemeName);
            tv.setText(categories.get(position).getName());
            return v;
        }
    }
    /**
     * Picks the saved category index from MyApplication, falling back to 0 when it is at or beyond
     * the list size; for example, index 5 with 3 categories gives 0. The pager and tabs are built
     * only if that category's wallpaper file exists; otherwise only the progress view is hidden
     * and the tabs stay hidden.
     */
    public void setupTabs() {
        if (categories.isEmpty()) {
            progressLayout.setVisibility(View.GONE);
            return;
        }
        int index = MyApplication.wallpaperCategoryIndex < categories.size() ? MyApplication.wallpaperCategoryIndex : 0;
        String category = categories.get(index).getName();
        String catData = OfflineAssetStore.readWallpaperJson(context, category);
        AppLog.logDebug("tag", "First Time Size s=>" + category);
        if (catData != null) {
            int curSelectedIndex = index;
            viewPager = rootView.findViewById(R.id.viewpager);
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), context);
            // A limit equal to the category count keeps every page alive once it has been created,
            // instead of destroying it when it scrolls off.
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setAdapter(adapter);
            // Creates the tabs from the adapter titles, so the custom views must be set after this
            // call or they would be replaced.
            tabLayout.setupWithViewPager(viewPager);
            AppLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
            }
            tabLayout.setVisibility(View.VISIBLE);
        }
        progressLayout.setVisibility(View.GONE);
    }
}
