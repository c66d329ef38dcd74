/*
 * Shows ringtone categories as tabs over a ViewPager, each page a RingtoneFragment for one
 * category. onCreate binds views, then loadCategories uses cache timestamps to choose between the
 * cached categories and a server call. A successful server reply is rewritten into cache entries
 * by cacheResponse and reloaded through loadCategories(false), which ends in setupViewPager. The
 * categories field is shared state read directly by the nested PagerAdapter. The screen also
 * places a banner ad, releases the MediaPlayer in Utils.l on pause and destroy, and on resume
 * resets one row's play controls in the page whose position is held in Utils.g.
 */
package com.lanmefen.international.seeallactivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.adapters.facebook.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.lanmefen.international.ringtonemodel.Fragment.RingtoneFragment;
import com.lanmefen.international.ringtonemodel.RingtoneUtils.RingtoneUtils;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.Indicator;
import com.dorletia.AdSDKPref;
import com.dorletia.bannerad.AdmobAndFbBannerMediation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneSeeAllActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RelativeLayout progressLayout;
    public ImageView proButton;

    public Button retryButton;
    public TextView headerText;
    public LinearLayout noInternetLayout;
    public ViewPager viewPager;
    public FrameLayout adContainer;
    /**
     * Taken from the launching Intent's data; when it is non-null, onBackPressed only finishes
     * instead of opening HomeActivity.
     */
    public Uri deepLinkUri;
    public TabLayout tabLayout;
    /**
     * Replaced by a new list in loadLocalCategories; PagerAdapter reads this field on every call,
     * so it must be filled before setupViewPager builds the adapter.
     */
    public ArrayList<RingtoneCatModel> categories;
    public boolean initialized;

    /**
     * Static bridge that lets RingtoneSeeAllActivityClosure6 run copyFile on a given activity from
     * its run method.
     */
    public static void copyFileFor(RingtoneSeeAllActivity activity, String inputPath, String outputPath, String OutfullPathFromTrash) {
        activity.copyFile(inputPath, outputPath, OutfullPathFromTrash);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_seeall);

        initialized = false;


        MyApplication.K().h("tap_rintone_screen", new Bundle());
        // Both start at -1; resetPlayingItem does nothing while Utils.g is -1 and skips the row
        // reset while Utils.i is -1.
        Utils.i=-1;
        Utils.g=-1;

        // Any failure reading the launching Intent is only printed; deepLinkUri then stays null,
        // so back navigation opens HomeActivity.
        try {
            Intent intent = getIntent();
            intent.getAction();
            Uri data = intent.getData();
            deepLinkUri =data;
            Log.a("DeepLink","dataFromDipLink : "+ data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be bound first: init and loadCategories use the toolbar, progress and
        // no-internet layouts, and bindListeners attaches to the buttons.
        bindViews();
        init();
        loadBannerAd();
        bindListeners();

    }

    public final void bindListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Retries loading: when RequestHandler.b returns true the progress view is shown and
        // loadCategories(true) may call the server; otherwise the no-internet layout is shown and
        // nothing is requested.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyApplication.K().i0 = MyApplication.K().i0 + 1;
                if (RequestHandler.b(RingtoneSeeAllActivity.this)) {
                    progressLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    progressLayout.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyApplication.K().i0 = MyApplication.K().i0 + 1;
                Intent mIntent = new Intent(RingtoneSeeAllActivity.this, ProActivity.class);
                startActivity(mIntent);
            }
        });

        findViewById(R.id.fabCreateRing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0 = MyApplication.K().i0 + 1;
                Intent mIntent = new Intent(RingtoneSeeAllActivity.this, AudioCreationActivity.class);
                mIntent.putExtra("FolderName", "Mbit Ringtone");
                mIntent.putExtra("PageTitle", "Ringtone");
                startActivity(mIntent);
            }
        });
    }

    public final void bindViews() {

        toolbar = findViewById(R.id.toolbar);
        progressLayout = findViewById(R.id.rl_progress);
        tabLayout = findViewById(R.id.tabCategoryRingtone);
        noInternetLayout = findViewById(R.id.ll_nointernet);
        retryButton = findViewById(R.id.btnRetry);
        headerText = findViewById(R.id.headerText);
        proButton = findViewById(R.id.proButton);
    }


    public final void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().H(null);
        // The first load passes true, so a server call is allowed when the cache is missing or
        // stale.
        loadCategories(true);
    }




    /**
     * Hides the banner container when the subscription flag is "1", when MyApplication.u1 is
     * false, or when the stored ad id is "off". Otherwise, when MyApplication.o1 is "0", a new
     * mediation banner is built from the stored ad id; for any other value the view from
     * MyApplication.K().n0 is reused. A null banner view leaves the container untouched, and any
     * exception is printed, keeping the container as laid out.
     */
    public void loadBannerAd() {
        try {
            Log.a("RingtoneBanner", "LoadAdaptive Call");
            adContainer = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);
            String subStatus = AdSDKPref.a(RingtoneSeeAllActivity.this).b("tag_beely_sub_active", "0");
            if (subStatus.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.u1) {

                    Log.a("RingtoneBanner", "LoadAdaptive Call 1");
                    final String adId = EPreferences.b(RingtoneSeeAllActivity.this).c("tag_beely_story_banner_mbit_ringtone_screen", "0");
                    if (!adId.equalsIgnoreCase("off")) {

                        Log.a("RingtoneBanner", "LoadAdaptive Call 2");

                        if (MyApplication.o1.equalsIgnoreCase("0")) {

                            Log.a("RingtoneBanner", "LoadAdaptive Call 3");

                            AdmobAndFbBannerMediation bannerMediation = new AdmobAndFbBannerMediation(RingtoneSeeAllActivity.this, getString(R.string.tag_pref_adsetting_backu_url), getString(R.string.backup_banner_view_url), adId);
                            View bannerAdView = bannerMediation.k();
                            if (bannerAdView != null) {
                                Log.a("RingtoneBanner", "LoadAdaptive Call 4");
                                // Cleared first so a repeated call replaces the banner instead of
                                // stacking a second one.
                                adContainer.removeAllViews();
                                adContainer.addView(bannerAdView);
                            }
                        } else {
                            Log.a("RingtoneBanner", "LoadAdaptive Call 5");
                            if (!MyApplication.o1.equalsIgnoreCase("0")) {
                                Log.a("RingtoneBanner", "LoadAdaptive Call 6");
                                View bannerAdView = MyApplication.K().n0.k();
                                if (bannerAdView != null) {
                                    Log.a("RingtoneBanner", "LoadAdaptive Call 7");
                                    adContainer.removeAllViews();
                                    adContainer.addView(bannerAdView);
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a cache present, diffMinutes counts minutes since the stored last load time, using a
     * fixed default timestamp when none was saved. If a notification arrival time is stored and
     * fewer than MyApplication.U1 minutes have passed since it, the cache is used. Otherwise the
     * server is called only when diffMinutes exceeds MyApplication.V1 and isFromServer is true;
     * every other case reads the cache. Example: a last load 90 minutes ago with V1 at 60 gives 90
     * > 60, so a server call when isFromServer is true.
     */
    public final void loadCategories(boolean isFromServer) {
        String offlineCat = RingtoneUtils.e();
        Log.b("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {
            long timeToLoadFromLocal = MyApplication.V1;

            String currentTimeStamp = String.valueOf(System.currentTimeMillis());
            Log.b("curTimeStamp", "" + currentTimeStamp);
            String strLoadFirstTime = EPreferences.b(RingtoneSeeAllActivity.this).c("pref_last_load_time_ringtone", "1570007491990");
            Date curDate = new Date(Long.parseLong(currentTimeStamp));
            Date lastDate = new Date(Long.parseLong(strLoadFirstTime));
            long diff = curDate.getTime() - lastDate.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            // An empty default means no arrival time was saved, which sends control to the branch
            // that checks only diffMinutes.
            String arrTime = EPreferences.b(RingtoneSeeAllActivity.this).c("pref_notification_arrival_time", "");

            if (!arrTime.equals("")) {
                // we have arr time
                Date arrivedDate = new Date(Long.parseLong(arrTime));
                long diffArr = curDate.getTime() - arrivedDate.getTime();
                long diffArrMinutes = TimeUnit.MILLISECONDS.toMinutes(diffArr);
                long diffBwApiCallAndArrivalTime = MyApplication.U1;

                if (diffArrMinutes < diffBwApiCallAndArrivalTime) {
                    loadLocalCategories();
                } else {
                    if (diffMinutes > timeToLoadFromLocal) {
                        if (isFromServer) {
                            fetchCategoriesFromServer();
                        } else {
                            loadLocalCategories();
                        }
                    } else {
                        //show from local DB
                        loadLocalCategories();
                    }
                }
            } else {
                //no arr time
                if (diffMinutes > timeToLoadFromLocal) {
                    if (isFromServer) {
                        fetchCategoriesFromServer();
                    } else {
                        loadLocalCategories();
                    }
                } else {
                    //show from local DB
                    loadLocalCategories();
                }
            }

        } else {
            // No cache: a server call is made only when allowed; when called after a server reply
            // there is nothing to show, so the no-internet layout appears.
            if (isFromServer) {
                fetchCategoriesFromServer();
            } else {
                progressLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses the cached category string with RingtoneUtils.g into a fresh categories list and
     * builds the pager; a missing cache string or a null parse result shows the no-internet layout
     * and hides progress instead.
     */
    public final void loadLocalCategories() {

        String offlineCat = RingtoneUtils.e();

        if (offlineCat != null) {

            ArrayList<RingtoneCatModel> categoryModels = RingtoneUtils.g(offlineCat);
            categories = new ArrayList<>();
            categories.clear();
            if (categoryModels != null) {
                categories.addAll(categoryModels);
                setupViewPager();
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Requests the sounds with the argument "17" through Retrofit's enqueue, whose callbacks
     * Android delivers on the main thread, so they may update views directly; the progress view
     * stays up until one of them runs.
     */
    public final void fetchCategoriesFromServer() {
        APIClient.ApiInterface apiInterface = APIClient.c(RingtoneSeeAllActivity.this).create(APIClient.ApiInterface.class);
        EPreferences.b(RingtoneSeeAllActivity.this).c("pref_key_language_list", "11,12");
        Call<JsonObject> soundsCall = apiInterface.getSounds("17");
        soundsCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful() == true) {
                    try {
                        // The Gson JsonObject body is serialized back to text and reparsed as an
                        // org.json JSONObject, the type cacheResponse reads.
                        JSONObject responseJson = new JSONObject((new Gson()).toJson(response.body()));
                        cacheResponse(responseJson, RingtoneSeeAllActivity.this);
                        Log.b("RetrofitResponce", responseJson.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With false, loadCategories reduces to loadLocalCategories when a cache
                    // exists and to the no-internet layout otherwise, so even a reply that failed
                    // to parse cannot start a request loop.
                    loadCategories(false);

                } else {
                    // An unsuccessful HTTP status falls back to whatever cache exists, as does a
                    // network failure below.
                    loadLocalCategories();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                loadLocalCategories();

            }
        });
    }

    /**
     * Builds a new adapter over categories on each call. An offscreen limit equal to the category
     * count keeps every page's fragment alive once created. setupWithViewPager creates one tab per
     * page with its getPageTitle text, and the loop then hands each tab the inflated view from
     * createTabView.
     */
    public void setupViewPager() {
        Log.b("setLayout", "setLayout");
        viewPager = findViewById(R.id.viewPagerRingtoneCat);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), this);
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Log.b("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = adapter.createTabView(i);
            tabLayout.getTabAt(i).p(tabView);
        }
        tabLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Turns a server reply into cache entries: a slim category list (id, name and, when present,
     * sound_total_count), one sound list stored under each category name, and every sound again in
     * a combined list under "searchlist". Each sound's Sound_full_url and image are prefixed in
     * place, e.g. sound_path "base/" and "a.mp3" give "base/a.mp3". A JSONException part way
     * leaves earlier per-category lists written but skips the category list, search list and load
     * time.
     */
    public void cacheResponse(JSONObject response,Context context) {
        try {
            Log.b("RetrofitResponce", response.toString());
            Log.a("ShowAdCount", "setNewJsonData Call : ");


            JSONArray data = response.getJSONArray("data");
            Log.b("setNewJsonData", "" + data);
            JSONArray jsonArray1 = new JSONArray();
            JSONArray searchList = new JSONArray();

            String sound_path = response.getString("sound_path");
            String image_path = response.getString("image_path");


            for (int i = 0; i < data.length(); i++) {
                JSONObject catObject = data.getJSONObject(i);

                String Sound_Category_Id = "",sound_total_count="";
                Sound_Category_Id = catObject.getString("Sound_Category_Id");
                String Category_Name = catObject.getString("Category_Name");
                if(catObject.has("sound_total_count")){
                    sound_total_count= catObject.getString("sound_total_count");
                }


                JSONObject categoryJO = new JSONObject();
                categoryJO.put("Sound_Category_Id", Sound_Category_Id);
                categoryJO.put("Category_Name", Category_Name);
                // An empty count is left out, so stored categories carry sound_total_count only
                // when the server sent it.
                if(!sound_total_count.equals(""))
                    categoryJO.put("sound_total_count", sound_total_count);
                jsonArray1.put(categoryJO);

                // Sounds of this category
                JSONArray jsonArray = catObject.getJSONArray("sounds");

                // Prefix each sound's file and image with the base paths
                for (int j = 0; j < jsonArray.length(); j++) {
                    // object at jth Position
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String Themes_full_url = jsonObject.getString("Sound_full_url");
                    String Themes_url = jsonObject.getString("image");
                    jsonObject.put("Sound_full_url", sound_path + Themes_full_url);
                    jsonObject.put("image", image_path + Themes_url);
                }

                // The array stored here already holds the prefixed paths, since the loop above
                // edits its objects in place.
                RingtoneUtils.b(jsonArray.toString(), Category_Name);
                Log.b("TotalTheme", jsonArray.toString());
                for (int j = 0; j < jsonArray.length(); j++) {
                    searchList.put(jsonArray.getJSONObject(j));
                }
            }

            RingtoneUtils.c(jsonArray1.toString());
            RingtoneUtils.b(searchList.toString(), "searchlist");
            // Written after every other cache entry, so the last load time that loadCategories
            // compares against only advances when the whole reply was processed.
            EPreferences.b(context).e("pref_last_load_time_ringtone", String.valueOf(System.currentTimeMillis()));
            Log.b("WhatsNewJson", searchList.toString());
        } catch (JSONException e) {
            Log.b("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the activity's categories field on each call rather than keeping its own copy, so
     * pages and titles follow whatever list the field holds at that moment.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            Log.b("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (categories != null && categories.size() > 0) {
                // Each page gets its category model and its position in the list.
                return RingtoneFragment.newInstance(categories.get(position), position);
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCategoryName();
        }

        /**
         * Inflated with no parent; only the categoryName text is filled, from the same list that
         * getPageTitle uses.
         */
        public View createTabView(int position) {
            View tabView = LayoutInflater.from(RingtoneSeeAllActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = tabView.findViewById(R.id.categoryName);
            tv.setText(categories.get(position).getCategoryName());
            return tabView;
        }
    }

    /**
     * A null player is ignored; any exception from stop or release is only logged.
     */
    public void releasePlayer(MediaPlayer mMediaPlayer) {
        Log.b("stopPlaying", "" + mMediaPlayer);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            Log.a("ERR", "stopPlaying() = " + e.getMessage());
        }
    }
    /**
     * Creates the OutfullPathFromTrash directory when absent, then copies inputPath to outputPath.
     * Failures are only logged, so the caller gets no signal that the copy failed; the finally
     * block closes any stream still open.
     */
    public final void copyFile(String inputPath, String outputPath, String OutfullPathFromTrash) {
        InputStream in = null;

        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(OutfullPathFromTrash);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);

            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];

            int read;

            // read returns -1 at end of file, and only the count it returned is written, so a last
            // partial chunk adds no leftover buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe1) {
            Log.b("tag", fnfe1.getMessage());

        } catch (Exception e) {
            Log.b("tag", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.a("TagTest", "OnActivityResultHomeAct");

        Log.a("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        // For request code 111, MyApplication.V is called with MyApplication.Q1 and this activity
        // only when write-settings permission is now granted.
        if (requestCode == 111) {
            if (Settings.System.canWrite(RingtoneSeeAllActivity.this)) {

                MyApplication.V(MyApplication.Q1, RingtoneSeeAllActivity.this);
            }

        }

    }

    /**
     * After the default back handling, a screen opened with a data Uri just finishes, while one
     * opened any other way starts HomeActivity before finishing.
     */
    @Override
    public void onBackPressed() {
        MyApplication.K().i0 = MyApplication.K().i0 + 1;
        super.onBackPressed();
        if (deepLinkUri != null){
            Log.a("DeepLink", "Back From dataFromDipLink  : " + deepLinkUri.toString());
            finish();
        } else {
            Intent intent = new Intent(RingtoneSeeAllActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The MediaPlayer in Utils.l is released whenever the screen leaves the foreground;
        // onDestroy does the same.
        releasePlayer(Utils.l);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer(Utils.l);
    }

    @Override
    public void onResume(){
        super.onResume();
        resetPlayingItem();
    }

    /**
     * Finds the fragment for position Utils.g through the tag FragmentPagerAdapter gives its
     * pages, "android:switcher:<pager id>:<position>". If it exists and Utils.i is set, that row's
     * play icon is deselected, the dropdown arrow restored, the progress indicator hidden and the
     * download background reset. A missing fragment or row leaves everything unchanged.
     */
    public void resetPlayingItem(){
        if (Utils.g != -1){
            try {
                String fragTag = "android:switcher:" + R.id.viewPagerRingtoneCat + ":" + Utils.g;
                Fragment current = getSupportFragmentManager().findFragmentByTag(fragTag);
                if (current == null){
                    return;
                }
                RingtoneFragment f = (RingtoneFragment) current;
                if (Utils.i != -1){
                    if (f.recyclerView.getLayoutManager() != null) {
                        // The row is found by subtracting the layout manager's o2() value: for
                        // Utils.i of 7 and o2() of 5, child 2 is reset; an index with no attached
                        // child gives null and nothing changes.
                        View v = f.recyclerView.getChildAt(Utils.i - ((LinearLayoutManager) f.recyclerView.getLayoutManager()).o2());
                        Log.a("UUU", "B IF index = " + Utils.i);
                        if (v != null) {
                            try {
                                Log.a("UUU", "IN IF v != null");
                                ((ImageView) v.findViewById(R.id.playIcon)).setSelected(false);
                                ((ImageView) v.findViewById(R.id.set_preview)).setImageResource(R.drawable.arrow_drop_down);
                                ((Indicator) v.findViewById(R.id.sound_progress)).setVisibility(View.GONE);
                                ((TextView) v.findViewById(R.id.download_status)).setBackground(ContextCompat.getDrawable(RingtoneSeeAllActivity.this,R.drawable.mext_bg_download));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.a("UUU", "IN IF v == null");
                        }
                    }
                }

            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
