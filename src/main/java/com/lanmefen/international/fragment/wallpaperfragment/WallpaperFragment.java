/*
 * Shows wallpaper categories as tabs over a ViewPager, with one gallery fragment per category.
 * Loading starts in lazyLoad, which resets the category list and calls loadCategories. If a cached
 * category index exists and is under three hours old, it is parsed and shown; otherwise the server
 * is asked for a new one. A successful response goes through saveCategoriesJson, which writes one
 * wallpaper file per category, a category index and a load timestamp. loadCategories then runs
 * again with network fallback off, so the fresh cache is shown without a second request. The
 * loading and error layouts are switched on each outcome, and the retry button restarts the same
 * path.
 */
package com.lanmefen.international.fragment.wallpaperfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.LazyBaseFragment;
import app.model.Category;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperFragment extends LazyBaseFragment {

    public View rootView;
    public ViewPager viewPager;
    public LinearLayout loadingLayout, errorLayout;
    public Context context;
    /**
     * Set by setupViewPager to the tab index picked from MyApplication.wallpaperCategoryIndex.
     */
    public int currentPage = 0;
    public EPreferences preferences;
    /**
     * Filled by loadCachedCategories and read directly by the inner PagerAdapter, so it must hold
     * the final list before setupViewPager builds the adapter.
     */
    public ArrayList<Category> categories;
    public TabLayout tabLayout;
    public TextView emptyText;
    public Button retryButton;

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    /**
     * Retry bumps the app-wide click counter, then reloads only when online; when offline it keeps
     * the error layout visible.
     */
    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount += 1;

                if (RequestHandler.isOnline(context)) {

                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    // Passing true lets loadCategories go to the server when the cache is missing
                    // or stale.
                    loadCategories(true);


                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public final void init() {
        // A fresh list is needed because loadCachedCategories appends with addAll, and a repeated
        // lazyLoad would otherwise list each category twice.
        categories = new ArrayList<>();

        loadCategories(true);
    }


    @Override
    public void lazyLoad() {
        super.lazyLoad();
        init();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for views, preferences and the network callbacks, which check it before touching
        // the UI.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.fragment_wallpaper, container, false);

        // initViews reads from rootView, so the inflate must come first; preferences must exist
        // before loadCategories reads the last load time.
        initViews();

        preferences = EPreferences.getInstance(context);

        addListener();

        return rootView;
    }

    public final void initViews() {
        loadingLayout = rootView.findViewById(R.id.loadingLayoutMain);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        retryButton = rootView.findViewById(R.id.retry);
        emptyText = rootView.findViewById(R.id.emptyText);
        tabLayout = rootView.findViewById(R.id.tabs);
    }

    /**
     * With a cache, the age in hours is (now - stored time) truncated by toHours: 2h59m gives 2,
     * so the cache is shown, while 3h00m gives 3 and triggers a fetch. allowNetworkFallback false
     * turns every case that would fetch into the error layout instead. Without a cache, an online
     * device fetches, and an offline one shows the error layout and a toast.
     */
    public final void loadCategories(boolean allowNetworkFallback) {
        String offlineCat = SaveJsonUtils.readWallpaperOfflineJson(context);

        Log.e("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {

            // Reset here too, so repeated calls never stack categories.
            categories = new ArrayList<Category>();
            categories.clear();

            String curTimeStamp = String.valueOf(System.currentTimeMillis());

            Log.e("curTimeStamp", curTimeStamp + "");

            // When the key has never been written, the built-in default string is parsed as the
            // last load time. Stored values come from currentTimeMillis, so parseLong gets digits.
            String last_load_time = preferences.getString(
                    "pref_last_load_wallpaper",
                    "1570007491990");

            Date d1 = new Date(Long.parseLong(curTimeStamp));
            Date d2 = new Date(Long.parseLong(last_load_time));

            long difference_In_Time = d1.getTime() - d2.getTime();

            long hours = TimeUnit.MILLISECONDS.toHours(difference_In_Time);

            Log.e("curTimeStamp", "Difference=>" + hours);

            // Cached categories older than 3 hours are refreshed from the server
            if (hours >= 3) {
                loadingLayout.setVisibility(View.VISIBLE);
                // After a successful fetch, this method runs with false. The timestamp was just
                // saved, so hours is 0 and the cache branch runs. This branch is reached only if
                // the save did not stamp the time, and it shows the error instead of requesting
                // again.
                if (allowNetworkFallback) {
                    fetchCategoriesFromServer();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadCachedCategories();
            }

        } else {

            // No cached index at all, so the only source is the network.
            if (RequestHandler.isOnline(context)) {
                if (allowNetworkFallback) {
                    fetchCategoriesFromServer();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Reads the index a second time and appends the parsed categories. If parsing returns null,
     * loading is hidden but neither tabs nor the error layout appear.
     */
    public final void loadCachedCategories() {
        String offlineCat = SaveJsonUtils.readWallpaperOfflineJson(context);
        Log.e("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {

            ArrayList<Category> tabJsonBeans = SaveJsonUtils.parseWallpaperCategories(offlineCat);

            loadingLayout.setVisibility(View.GONE);

            if (tabJsonBeans != null) {
                categories.addAll(tabJsonBeans);
                setupViewPager();

            } else {
                Log.e("tabJsonBeans", "tabJsonBeans == null");
            }


        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests with fixed page and flag strings. Retrofit runs the call off the main thread and
     * delivers the callbacks on the Android main thread.
     */
    public final void fetchCategoriesFromServer() {
        String pageIndex = "0";
        String apiFlag = "5";

        final APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);

        Call<JsonObject> call = apiInterface.getWallPaper(apiFlag, pageIndex);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Returns early once the fragment is no longer added, so views and toasts are not
                // touched after detaching.
                if (context == null || !isAdded()) {
                    return;
                }

                Log.e("Test", "onResponse");
                Log.e("RetrofitResponce", response.body() + "");
                JSONObject jsonObject = null;
                if (response.isSuccessful()) {
                    Log.e("Test", "onResponse Successful");
                    try {
                        // The Gson tree is serialized and reparsed as org.json because
                        // saveCategoriesJson works with org.json types.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        saveCategoriesJson(jsonObject);

                        // Shows the cache just written. false stops a stale or failed save from
                        // starting another request.
                        loadCategories(false);

                        loadingLayout.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        Log.e("RetrofitResponce", e.getMessage() + "");
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.e("Test", "onResponse Fali");
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (context == null || !isAdded()) {
                    return;
                }

                Log.e("Test", "onFailure");
                // On a network failure, any cached index is used regardless of its age.
                if (SaveJsonUtils.readWallpaperOfflineJson(context) != null) {
                    loadCachedCategories();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
                Log.e("RetrofitResponce", "Error :  " + t.getMessage());
            }
        });
    }

    /**
     * Expects top-level image path strings plus a data array whose items carry id, name,
     * wallpaper_count and a wallpaper array with big_thumb and small_thumb. Each category's
     * wallpapers go to their own file, keyed by name, and the id/name/count entries form the
     * index. A malformed category is skipped by the inner catch, and neither its file nor its
     * index entry is written. A missing top-level field aborts the whole save, including the
     * timestamp.
     */
    public void saveCategoriesJson(JSONObject jsonObject) {
        JSONArray setNewJsonData = new JSONArray();

        try {
            // Must be present, or the outer catch abandons the save.
            String cat_image_path = jsonObject.getString("category_image_path");
            String big_image_path = jsonObject.getString("big_image_path");
            String small_image_path = jsonObject.getString("small_image_path");

            String TAG = "TotalTheme";

            JSONArray getOldJsonData = jsonObject.getJSONArray("data");

            Log.e("setNewJsonData", "" + getOldJsonData);

            for (int i = 0; i < getOldJsonData.length(); i++) {
                try {
                    JSONObject jsonObject1 = getOldJsonData.getJSONObject(i);

                    String catId = jsonObject1.getString("id");
                    String catName = jsonObject1.getString("name");
                    int wallpaperCount = jsonObject1.getInt("wallpaper_count");

                    JSONObject newCatRootObj = new JSONObject();
                    newCatRootObj.put("id", catId);
                    newCatRootObj.put("name", catName);
                    newCatRootObj.put("wallpaper_count", wallpaperCount);

                    JSONArray backgroundWall = jsonObject1.getJSONArray("wallpaper");

                    Log.e(TAG, "" + backgroundWall.toString());

                    // Turn relative thumbnail paths into full URLs
                    for (int j = 0; j < backgroundWall.length(); j++) {
                        JSONObject jsonArrModelObj1 = backgroundWall.getJSONObject(j);

                        String big_thumb = jsonArrModelObj1.getString("big_thumb");
                        String small_thumb = jsonArrModelObj1.getString("small_thumb");

                        // Prefix plus relative value: with big_image_path "big/" and big_thumb
                        // "a.jpg", the stored value is "big/a.jpg".
                        jsonArrModelObj1.put("big_thumb", big_image_path + big_thumb);
                        jsonArrModelObj1.put("small_thumb", small_image_path + small_thumb);

                    }
                    // The name is the file key, so two categories with the same name share one
                    // file and the later one wins.
                    SaveJsonUtils.saveWallpaperJson(context, backgroundWall.toString(), catName);
                    setNewJsonData.put(newCatRootObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            SaveJsonUtils.saveWallpaperOfflineJson(context, setNewJsonData.toString());

            // Stamped only after the index is saved. This is what makes the following
            // loadCategories(false) take the cached path.
            preferences.putString("pref_last_load_wallpaper", String.valueOf(System.currentTimeMillis()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupViewPager() {

        // With no categories there is nothing to page through, so only the loading layout is
        // hidden.
        if (categories.isEmpty()) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // An index past the end falls back to 0: a stored 5 with 4 categories starts at tab 0.
        int index = MyApplication.wallpaperCategoryIndex < categories.size() ? MyApplication.wallpaperCategoryIndex : 0;

        String fileData = SaveJsonUtils.readWallpaperJson(context, categories.get(index).getName());

        Log.d("tag", "First Time Size s=>" + categories.get(index).getName());

        // The pager is built only if the starting category has a wallpaper file; otherwise only
        // the spinner is hidden.
        if (fileData != null) {

            currentPage = index;

            viewPager = rootView.findViewById(R.id.viewPager);
            PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), context);
            // A limit equal to the category count keeps every created page alive instead of
            // destroying off-screen ones.
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            Log.e("beforeSetLayout", tabLayout.getTabCount() + "");

            // Must follow setupWithViewPager, which creates the tabs from the adapter titles that
            // these custom views then replace.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
            }


            tabLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A non-static inner class, so it reads the fragment's categories list live; count, titles and
     * pages all index into that one list.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // Guards an empty list, which setupViewPager never hands to the adapter.
            if (categories == null || categories.size() <= 0) {
                return null;
            }
            // The position becomes the gallery's pageIndex argument.
            return WallpaperMainFragmentGallery.newInstance(categories.get(position), position);
        }

        @Override
        public int getCount() {
            Log.e("CategorySize", categories.size() + "");
            return categories.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return categories.get(position).getName();
        }

        public View createTabView(int position) {

            // Inflated without a parent, so the tab container supplies the layout params when the
            // view is attached.
            View view = LayoutInflater.from(WallpaperFragment.this.context).inflate(R.layout.tablayout_item_view, null);
            TextView textView = view.findViewById(R.id.textTab);
            textView.setText(categories.get(position).getName());

            return view;
        }

    }
}
