/*
 * Builds and drives a lazily loaded home screen made of horizontal content rows, all fed by a
 * cached server response. lazyLoad and the refresh button call loadHomeData(true), which either
 * requests fresh data through Retrofit or rebuilds the rows from JSON already saved on the device.
 * A successful response is stored by the saveDataOffline task, which then re-enters
 * loadHomeData(false). The loadDataInBg task parses the saved JSON into the list fields off the
 * main thread and then wires the row adapters on the main thread. The mark… methods and
 * refreshItemDownloadStates update single rows in place, and onClick routes taps, usually opening
 * another screen and finishing the host activity.
 */
package com.lanmefen.international.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.dilogview.ExploreMbitInternationalDialog;
import com.lanmefen.international.dilogview.LanguageDialog;
import com.lanmefen.international.dilogview.rateusdilog.RateUsinternational;
import app.media.DimensionUtils;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.homemainadapter.HomeFastTramnsectionAdapter;
import com.lanmefen.international.home.homemainadapter.HomeGamezopAdapter;
import com.lanmefen.international.home.homemainadapter.HomeGridAdapter;
import com.lanmefen.international.home.homemainadapter.HomeInstaPostAdapter;
import com.lanmefen.international.home.homemainadapter.HomeParticleAdapter;
import com.lanmefen.international.home.homemainadapter.HomeQuotesAdapter;
import com.lanmefen.international.home.homemainadapter.HomeRingtoneAdapter;
import com.lanmefen.international.home.homemainadapter.HomeSliderAdapter;
import com.lanmefen.international.home.homemainadapter.HomeSlideshowAdapter;
import com.lanmefen.international.home.homemainadapter.HomeVideoChildAdapter;
import com.lanmefen.international.home.homemainadapter.HomeWaVideoAdapter;
import com.lanmefen.international.home.homemainadapter.HomeWallpaperAdapter;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.DailyFeedModel;
import com.lanmefen.international.model.GameZoneModel;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.model.RingtoneData;
import com.lanmefen.international.model.SliderModel;
import com.lanmefen.international.model.WallpaperModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.GameZoneActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.setting.SettingsActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.support.ScreenInfoUtil;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.dorletia.AdSDKPref;
import app.dallatia.IconAdView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the home screen's view references, parsed content lists and adapters as public fields, and
 * several adapters are constructed with the fragment itself. onAttach must run first because
 * nearly every method uses the stored context, and the loading path needs the views that
 * onCreateView looks up.
 */
public class HomeFragment extends LazyBaseFragment implements View.OnClickListener {
    /**
     * Supplies the first and last visible positions used by markVideoDownloading, markVideoIdle,
     * markVideoAvailable and updateVideoProgress; while it is null those methods do nothing.
     */
    public LinearLayoutManager layoutManager;
    public RelativeLayout loadingLayout;
    public ScrollView contentScroll;
    /**
     * Host context saved in onAttach. Several click cases and setupWhatsAppStatus cast it to
     * Activity, AppCompatActivity or HomeActivity, so the fragment relies on being attached to a
     * HomeActivity.
     */
    public Context context;
    public HomeSliderAdapter sliderAdapter;
    public RecyclerView gridRecycler, secondGridRecycler, wallpaperRecycler, slideshowRecycler, instaRecycler, ringtoneRecycler, categoryRecycler, fastTransactionRecycler, themeRecycler, gameRecycler, waVideoRecycler, particleCategoryRecycler, quotesRecycler, particleRecycler;
    public HomeGridAdapter gridAdapter, secondGridAdapter;
    public HomeInstaPostAdapter instaPostAdapter;
    public HomeRingtoneAdapter ringtoneAdapter;
    public CardView whatsStatusCard, instaSaverCard, facebookCard, ringtoneCard, wallpaperCard, dormeTixCard, themeCard, onlineAdsCard, adCard;
    public ImageView adIcon;
    public TextView adText;
    public ImageButton languageButton;
    public LinearLayout offlineLayout, createVideoLayout, createVideoAltLayout;
    /**
     * Filled from the cached slider JSON in loadDataInBg; renderSlider may replace it with a new
     * list that has an ad entry in front.
     */
    public ArrayList<SliderModel> sliderList;
    public ArrayList<CategoryModel> categoryList;
    /**
     * Maps a category id to its themes; read by onThemeCategorySelected, which passes the matching
     * list through filterAvailableThemes.
     */
    public HashMap<String, ArrayList<MbitThemesModel>> themesByCategory;
    public ArrayList<DailyFeedModel> dailyFeedList;
    public ArrayList<OnlineSlideshowModel> slideshowList;
    /**
     * The same list instance is handed to HomeParticleAdapter, so it is refilled with clear and
     * addAll rather than reassigned; a new list object would leave the adapter showing the old
     * items.
     */
    public ArrayList<ParticleModel> particleList = new ArrayList<>();
    public HomeParticleAdapter particleAdapter;
    public ArrayList<RingtoneData> ringtoneList;
    public ArrayList<WallpaperModel> wallpaperList;
    /**
     * Particle category tabs. loadDataInBg puts a synthetic Trending entry first and appends the
     * parsed categories after it.
     */
    public ArrayList<CategoryModel> categoryTabs = new ArrayList<>();
    /**
     * Themes from the newRelease grid file; refreshItemDownloadStates reads it for both the first
     * and the second grid row.
     */
    public ArrayList<OnlineThemeModel> themeList = new ArrayList<>();
    /**
     * Themes of the randomly chosen grid category; refreshItemDownloadStates reads it for the
     * instaRecycler row.
     */
    public ArrayList<OnlineThemeModel> secondThemeList = new ArrayList<>();
    /**
     * Reused buffer for the selected theme category; onThemeCategorySelected clears and refills it
     * before handing it to videoChildAdapter.
     */
    public ArrayList<MbitThemesModel> visibleThemes = new ArrayList<>();
    public ArrayList<GameZoneModel> gameZoneList;
    public TextView gridTag, facebookTag, storyTag, particleTag, fastTransactionTag, quotesTag;
    public RadioButton badRadio, goodRadio, excellentRadio;
    public RateUsinternational rateDialog;
    /**
     * Assigned in onCreateView; onClick writes the "new" tag flags through it.
     */
    public EPreferences preferences;
    public CardView infoCard;
    public View rootView;
    public HomeVideoChildAdapter videoChildAdapter;
    public IconAdView dallaTia;
    public TextView myStatusTag;

    /**
     * Factory taking no arguments; nothing in the fragment reads a Bundle of arguments.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Opens the store listing for this app's own package through a market: URI. NEW_TASK lets the
     * call work from a context that is not an activity, and CLEAR_TASK with it clears any existing
     * task of the target before showing the page. If no app on the device handles market: links,
     * the ActivityNotFoundException becomes a short toast instead of a crash.
     */
    public static void openPlayStoreRate(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getString(R.string.not_available_play_store), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guard for renderSlider, which dereferences sliderList; a null list only shows a toast and
     * leaves the slider view without an adapter.
     */
    public final void initSlider() {
        if (sliderList != null) {
            renderSlider();
        } else {
            Toast.makeText(context, "No SliderData", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects media files from the status folders on external storage. The result is never null;
     * it is empty when no folder exists or none of the files has a matched extension.
     */
    public ArrayList<WTSImageModel> getWhatsAppStatuses() {
        File[] fileArr;
        ArrayList<WTSImageModel> statuses = new ArrayList<>();

        // The folder under Android/media decides which layout is scanned: when it exists only the
        // .Statuses folder beneath it is listed, otherwise the older folder in the storage root.
        // listFiles returns null for a folder that does not exist.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/media/com.whatsapp/WhatsApp/Media").exists()) {
            fileArr = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/").toString()).listFiles();
        } else {
            fileArr = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/WhatsApp/Media/.Statuses/").toString()).listFiles();
        }

        // The business app's folder is always listed as well, and merged only when it produced an
        // array, because arrCopy reads the second array's length unconditionally.
        File[] fileArr2 = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/WhatsApp Business/Media/.Statuses/").toString()).listFiles();

        if (fileArr2 != null) {
            fileArr = arrCopy(fileArr, fileArr2);
        }

        if (fileArr != null && fileArr.length > 0) {
            for (File file : fileArr) {
                WTSImageModel wtsImageModel = new WTSImageModel(file.getAbsolutePath());
                // Video names are checked against .mp4 as written and against the other extensions
                // after lower-casing, so "clip.MKV" counts as a video. Images must end in
                // lower-case .jpg, .jpeg or .png. Any other file, such as a hidden marker file, is
                // skipped.
                if (file.getName().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".mkv") || file.getName().toLowerCase().endsWith(".mov") || file.getName().toLowerCase().endsWith(".gif") || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".avi") || file.getName().toLowerCase().endsWith(".flv")) {
                    wtsImageModel.setVideo(true);
                    statuses.add(wtsImageModel);
                } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                    wtsImageModel.setVideo(false);
                    statuses.add(wtsImageModel);
                }
            }
            Log.d("getStatus", "" + statuses.size());

            statuses.size();
        }
        return statuses;
    }

    /**
     * Chooses between the network and the cache. The cache counts only when all three saved files
     * exist: the home response and the newRelease stories and quotes. With a cache, a new request
     * is made only when the cache is stale and showLoading is true; otherwise the cache is parsed
     * in the background. Without a cache, showLoading true fetches and false shows the offline
     * panel. Callers that run after a network attempt pass false, so this path never requests
     * again and cannot loop.
     */
    public final void loadHomeData(boolean showLoading) {
        String homeData = SaveJsonUtils.readHomeApiJson("home_data");
        String ssJson = SaveJsonUtils.readStoryJson("newRelease");
        String quotesJson = SaveJsonUtils.readQuotesJson("newRelease");

        if (homeData != null && ssJson != null && quotesJson != null) {

            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Log.d("curTimeStamp", "" + curTimeStamp);
            String dateStart = EPreferences.getInstance(context)
                    .getString("pref_last_load_time_home", "1570007491990");
            Date date1 = new Date(Long.parseLong(curTimeStamp));
            Date date2 = new Date(Long.parseLong(dateStart));

            // Elapsed time since the last stored save, later cut to whole minutes; TimeUnit
            // truncates, so 119999 ms counts as 1 minute. A missing preference falls back to the
            // fixed default string. Example: a save 90 minutes ago against an interval of 60 gives
            // 90 > 60, so the cache is stale; a save 30 minutes ago keeps using it.
            long diff = date1.getTime() - date2.getTime();

            long minutesDiff = TimeUnit.MILLISECONDS.toMinutes(diff);

            // The elapsed minutes are compared with MyApplication.homeApiIntervalSeconds as
            // stored. A stale cache is still parsed when showLoading is false, which is how a
            // failed refresh falls back to old data.
            if (minutesDiff > MyApplication.homeApiIntervalSeconds) { // cached data is too old
                if (showLoading)
                    fetchHomeDataFromServer();
                else
                    loadHomeDataInBackground();
            } else
                loadHomeDataInBackground();
        } else if (showLoading)
            fetchHomeDataFromServer();
        else {
            // No cache and no retry allowed: the content and the spinner are both hidden, and only
            // the offline panel shows, whose btnRefresh starts over with loadHomeData(true).
            contentScroll.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void loadHomeDataInBackground() {
        // A new task instance is created on each call, since an AsyncTask can execute only once.
        new loadDataInBg().execute();
    }

    /**
     * Parses the cached home response into the fragment's list fields on a background thread, then
     * builds the rows on the main thread. For each section it reads that section's saved file.
     * When the file is missing, it runs the matching RequestHandler parse step on the whole
     * response and reads the file again, counting on that step to have saved it. The results go
     * into shared fields, which onPostExecute reads after doInBackground returns.
     */
    @SuppressLint("StaticFieldLeak")
    public class loadDataInBg extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The spinner is shown on the main thread before parsing starts; onPostExecute hides
            // it again.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // With no saved response nothing is parsed, and every list field keeps its previous
            // value, which may be null.
            String homeData = SaveJsonUtils.readHomeApiJson("home_data");
            if (homeData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(homeData);

                    RequestHandler requestHandler = new RequestHandler();

                    // The slider file and the game zone file below are both produced by
                    // parseThemesSet27 when missing.
                    String slideshowData = SaveJsonUtils.readSlideshowJson("Slider 2021");
                    if (slideshowData == null) {
                        new RequestHandler().parseThemesSet27(jsonObject);
                        slideshowData = SaveJsonUtils.readSlideshowJson("Slider 2021");
                    }
                    sliderList = SaveJsonUtils.parseSliders(slideshowData, context);

                    String gameZoneData = SaveJsonUtils.readSlideshowJson("GameZop");
                    if (gameZoneData == null) {
                        new RequestHandler().parseThemesSet27(jsonObject);
                        gameZoneData = SaveJsonUtils.readSlideshowJson("GameZop");
                    }
                    gameZoneList = SaveJsonUtils.parseGameZones(gameZoneData, context);

                    String particleCat = SaveJsonUtils.readParticleTabJson();
                    if (particleCat == null) {
                        new RequestHandler().parseThemesSet33(jsonObject);
                        particleCat = SaveJsonUtils.readParticleTabJson();
                    }

                    // Synthetic first tab. Its category id "Trending" is what
                    // onParticleCategorySelected maps to the newRelease particle file, while its
                    // title and parent id hold "-1".
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategoryId("Trending");
                    categoryModel.setTitle("-1");
                    categoryModel.setParentId("-1");
                    categoryTabs.add(categoryModel);

                    categoryTabs.addAll(SaveJsonUtils.parseCategoryListWithColor(particleCat));

                    Log.d("particale_category", " > " + categoryTabs.size());

                    // The grid tab file is regenerated from the response on every run, not only
                    // when it is missing, before it is read.
                    new RequestHandler().parseThemesSet35(jsonObject);
                    String categoryJson = SaveJsonUtils.readGridTabJson();
                    String gridJson = "";
                    String gridCatJson = "";

                    // One grid category is picked at random on each run, so the second theme row
                    // can show a different category after every load. For example, five categories
                    // give nextInt(5), an index from 0 to 4. An empty category list gives tagName
                    // null and an empty JSON string for that row. When the tab file itself is
                    // missing, both grid strings stay empty.
                    if (categoryJson != null) {
                        ArrayList<CategoryModel> categoryList = SaveJsonUtils.parseCategoryListPlain(categoryJson);
                        String tagName = categoryList.isEmpty() ? null
                                : categoryList.get(new Random().nextInt(categoryList.size())).getCategoryId();

                        gridJson = SaveJsonUtils.readGridJson("newRelease");
                        gridCatJson = tagName == null ? "" : SaveJsonUtils.readGridJson(tagName);
                    }

                    // Both theme lists are replaced with new objects here. checkThemesOffline and
                    // checkSecondThemesOffline must run afterwards so that each item's downloaded
                    // flag matches the files on disk.
                    themeList = SaveJsonUtils.parseOnlineThemes(gridJson, "data");
                    secondThemeList = SaveJsonUtils.parseOnlineThemes(gridCatJson, "data");

                    checkThemesOffline();
                    checkSecondThemesOffline();

                    String ssJson = SaveJsonUtils.readStoryJson("newRelease");

                    Log.d("ssJson", ssJson);
                    if (ssJson == null) {
                        new RequestHandler().parseThemesSet34(jsonObject);
                        ssJson = SaveJsonUtils.readStoryJson("newRelease");
                    }

                    // Stories use the same read-or-parse step, and checkSlideshowsOffline then
                    // marks which ones have a local asset or zip.
                    slideshowList = SaveJsonUtils.parseOnlineSlideshows(ssJson, "data");
                    checkSlideshowsOffline();

                    String quotesJson = SaveJsonUtils.readQuotesJson("newRelease");
                    if (quotesJson == null) {
                        new RequestHandler().parseThemesSet82(jsonObject);
                        quotesJson = SaveJsonUtils.readQuotesJson("newRelease");
                    }

                    // Quotes come from the same kind of cached file; checkDailyFeedOffline then
                    // sets each item's read flag from its local file.
                    dailyFeedList = SaveJsonUtils.parseDailyFeeds(quotesJson, context);
                    checkDailyFeedOffline();

                    // Wallpapers and ringtones are parsed straight from the response without a
                    // cache file; processRingtones then attaches local paths and offline flags.
                    wallpaperList = requestHandler.parseWallpapers(jsonObject, context);
                    ringtoneList = requestHandler.parseRingtones(jsonObject, context);
                    ringtoneList = processRingtones(ringtoneList);

                } catch (JSONException e) {
                    // A JSONException stops the remaining steps and leaves the later lists as they
                    // were; onPostExecute still runs and builds the rows from whatever is set.
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. Particles are wired first. Then, when no player activity is
         * registered in MyApplication, MainUnityPlayerActivity is started with CLEAR_TOP and
         * NEW_TASK and the host activity is finished. The remaining rows are still built
         * afterwards, and the content replaces the spinner.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            setupParticleAdapter();

            if (MyApplication.getInstance().unityPlayerActivity == null) {
                Intent intent = null;
                try {
                    intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setupRecyclerAdapters();
            loadingLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the combined home payload with fixed section and count arguments plus the user's
     * language list from preferences, which defaults to "11,12". The call is asynchronous, and
     * Retrofit delivers its callbacks on the main thread.
     */
    public final void fetchHomeDataFromServer() {
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiInterface.getMasterHomeData("33,35,27,34,82", "5", "17", "5",
                EPreferences.getInstance(context)
                        .getString("pref_key_language_list", "11,12"));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A successful HTTP status hands the body to saveDataOffline for storage off the
                // main thread. Any other status, and any network failure below, falls back to
                // loadHomeData(false), which uses the old cache or shows the offline panel.
                if (response.isSuccessful()) {
                    try {
                        new saveDataOffline().execute(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadHomeData(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("RestroFir", "Error : " + t.getMessage());

                loadHomeData(false);
            }
        });
    }

    /**
     * Wires the slider, game, shortcut, both theme grids, stories, insta, wallpaper, quotes and
     * ringtone rows. Each of these rows uses a horizontal LinearLayoutManager and adds a
     * SpaceItemDecorationForThemes.
     */
    public final void setupRecyclerAdapters() {
        initSlider();

        setupGamezopAdapter();

        int screenWidth = ScreenInfoUtil.getScreenWidth(context);
        ScreenInfoUtil.dpToPx(context, 12.0F);
        // Each tile is a third of the screen width in pixels, with integer division: a 1080 px
        // wide screen gives 360 px tiles, and 1082 px also gives 360.
        int itemWidth = screenWidth / 3;

        HomeFastTramnsectionAdapter homeFastTramnsectionAdapter = new HomeFastTramnsectionAdapter(this, itemWidth);
        fastTransactionRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        fastTransactionRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        fastTransactionRecycler.setAdapter(homeFastTramnsectionAdapter);


        // The integer argument, 0 here and 2 for secondGridAdapter, is how the two rows built from
        // HomeGridAdapter are told apart.
        gridAdapter = new HomeGridAdapter(this, 0, itemWidth);
        gridRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        gridRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        gridRecycler.setAdapter(gridAdapter);

        HomeSlideshowAdapter homeSlideshowAdapter = new HomeSlideshowAdapter(this, itemWidth);
        slideshowRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        slideshowRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        slideshowRecycler.setAdapter(homeSlideshowAdapter);

        instaPostAdapter = new HomeInstaPostAdapter(this, 1, itemWidth);
        instaRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        instaRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        instaRecycler.setAdapter(instaPostAdapter);

        secondGridAdapter = new HomeGridAdapter(this, 2, itemWidth);
        secondGridRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        secondGridRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        secondGridRecycler.setAdapter(secondGridAdapter);

        wallpaperRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        wallpaperRecycler.setNestedScrollingEnabled(false);

        HomeWallpaperAdapter wallpaperAdapter = new HomeWallpaperAdapter(this);
        wallpaperRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        wallpaperRecycler.setAdapter(wallpaperAdapter);

        quotesRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        quotesRecycler.setNestedScrollingEnabled(false);

        HomeQuotesAdapter quotesAdapter = new HomeQuotesAdapter(this);
        quotesRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        quotesRecycler.setAdapter(quotesAdapter);

        // The ringtone adapter receives ringtoneList as processed by processRingtones, with
        // filePath and availableOffline already set.
        ringtoneAdapter = new HomeRingtoneAdapter(context, ringtoneList, this);
        ringtoneRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        ringtoneRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        ringtoneRecycler.setAdapter(ringtoneAdapter);
    }

    /**
     * Sets, for every ringtone, the expected local path <ringtone dir>/<soundName>.mp3 and whether
     * a complete copy is on disk. A copy counts only when the file exists and its length equals
     * the listed fileSize, so a partly written file is treated as missing. Example: fileSize
     * 524288 with a 300000 byte file gives false, and 524288 bytes gives true. The same list
     * object is changed and returned.
     */
    public final ArrayList<RingtoneData> processRingtones(ArrayList<RingtoneData> ringtoneList) {

        for (int i = 0; i < ringtoneList.size(); i++) {
            String filePath =
                    new AppFileManager().getRingtoneDir() + File.separator
                            + ringtoneList.get(i).soundName + ".mp3";

            ringtoneList.get(i).filePath = filePath;

            File mediaFile = new File(filePath);
            Log.d("RingtoneData", " > " + filePath);
            Log.d("RingtoneData", "file > " + mediaFile.exists());

            if (mediaFile.exists()) {
                if (mediaFile.length() == ringtoneList.get(i).fileSize)
                    ringtoneList.get(i).availableOffline = true; //available
                else ringtoneList.get(i).availableOffline = false; //not available
            } else
                ringtoneList.get(i).availableOffline = false; //not available

            if (ringtoneList.get(i).availableOffline)
                ringtoneList.get(i).filePath = filePath;
        }

        return ringtoneList;
    }

    /**
     * Scrolls the tab strip to the chosen category and swaps in its themes, at most 12 after
     * filterAvailableThemes, after resetting the theme list to the top. Nothing happens until
     * videoChildAdapter exists, and the chosen category id must be a key of themesByCategory.
     */
    public void onThemeCategorySelected(int position) {
        if (videoChildAdapter != null) {
            categoryRecycler.smoothScrollToPosition(position);

            Log.d("notifyArraySize", "" + categoryList.get(position).getCategoryId());
            visibleThemes.clear();
            visibleThemes.addAll(filterAvailableThemes(themesByCategory.get(categoryList.get(position).getCategoryId())));

            themeRecycler.scrollToPosition(0);
            videoChildAdapter.replaceThemes(visibleThemes);
        }
    }

    /**
     * The Trending tab, compared ignoring case, loads the newRelease particle file; any other tab
     * loads the file named by its category id. particleList is refilled in place, its offline
     * flags are refreshed, and the adapter is told to rebind. Any failure, such as a bad position,
     * is caught and logged. The old items survive only if the failure happens before the clear.
     */
    public void onParticleCategorySelected(int position) {
        if (particleAdapter != null) {
            try {
                particleCategoryRecycler.smoothScrollToPosition(position);

                String catFile = categoryTabs.get(position).getCategoryId().equalsIgnoreCase("Trending")
                        ? "newRelease" : categoryTabs.get(position).getCategoryId();

                Log.d("notifyArraySize", "" + categoryTabs.get(position).getCategoryId());

                String particleJson = SaveJsonUtils.readParticleJson(catFile);
                particleList.clear();
                particleList.addAll(SaveJsonUtils.parseParticleModels(particleJson, context));

                checkParticleOffline();

                particleRecycler.scrollToPosition(0);
                particleAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns up to the first 12 entries and drops the ads among them, so the result can be
     * shorter than 12: 20 entries with 2 ads in the first 12 yield 10. The packageName,
     * downloadUrl and description fields are used as local file paths for sound, image and
     * animation. An entry is visible when its sound and image exist and either its author is empty
     * or its animation file exists. premium is cleared on every kept entry, and the entries are
     * changed in place.
     */
    public final ArrayList<MbitThemesModel> filterAvailableThemes(ArrayList<MbitThemesModel> modelList) {
        ArrayList<MbitThemesModel> avlFilterList = new ArrayList<>();

        int limitCount = modelList.size() > 12 ? 12 : modelList.size();
        for (int i = 0; i < limitCount; i++) {

            if (!modelList.get(i).isAd()) {
                File sound, image, animation;

                sound = new File(modelList.get(i).getPackageName());
                image = new File(modelList.get(i).getDownloadUrl());
                animation = new File(modelList.get(i).getDescription());

                if (sound.exists() && image.exists()) {
                    if (!modelList.get(i).getAuthor().equalsIgnoreCase("") && !animation.exists()) {
                        Log.e("TTT", "AnimFile.exists() NOT");
                        modelList.get(i).setPremium(false);
                        modelList.get(i).setVisible(false);
                    } else {
                        modelList.get(i).setPremium(false);
                        modelList.get(i).setVisible(true);
                    }
                } else {
                    Log.e("TTT", "SoundFile.exists() NOT");
                    modelList.get(i).setPremium(false);
                    modelList.get(i).setVisible(false);
                }

                avlFilterList.add(modelList.get(i));
            }
        }

        return avlFilterList;
    }

    /**
     * The four mark and update methods share one scheme. They scan only the positions currently on
     * screen, match an item by name ignoring case, and set the premium and visible flags as a
     * pair. Downloading is premium true with visible false, idle is both false, and available is
     * premium false with visible true, the same pair filterAvailableThemes gives a ready theme.
     * Items off screen keep their old flags.
     */
    public void markVideoDownloading(String id, String videoUrl) {
        if (categoryList != null) {
            if (videoChildAdapter != null) {
                if (layoutManager != null) {
                    // Both finder calls return NO_POSITION when nothing is laid out, which is
                    // checked before the loop; the size check inside skips positions past the end
                    // of the adapter's list.
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION)
                        for (int i = firstVisible; i <= lastVisible; i++) {
                            if (videoChildAdapter.themes.size() > i && videoChildAdapter.themes.get(i).getName().equalsIgnoreCase(id)) {
                                videoChildAdapter.themes.get(i).setPremium(true);
                                videoChildAdapter.themes.get(i).setVisible(false);
                                videoChildAdapter.themes.get(i).setDownloadProgress(0);

                                // The holder is null for a position with no bound view, and then
                                // only the model flags change. No notifyItemChanged is sent here,
                                // so the views are set directly: progress at zero, both icons
                                // hidden.
                                HomeVideoChildAdapter.MyViewHolder holder =
                                        (HomeVideoChildAdapter.MyViewHolder) themeRecycler.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressLayout.setVisibility(View.VISIBLE);
                                    holder.progressView.setProgress(0f);

                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.playIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                }
            }
        }
    }

    public void markVideoIdle(String id, String videoUrl) {
        if (videoChildAdapter != null) {
            if (layoutManager != null) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION)
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        if (videoChildAdapter.themes.size() > i && videoChildAdapter.themes.get(i).getName().equalsIgnoreCase(id)) {
                            videoChildAdapter.themes.get(i).setPremium(false);
                            videoChildAdapter.themes.get(i).setVisible(false);

                            HomeVideoChildAdapter.MyViewHolder holder =
                                    (HomeVideoChildAdapter.MyViewHolder) themeRecycler.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.progressView.setVisibility(View.GONE);
                                holder.progressLayout.setVisibility(View.GONE);

                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.playIcon.setVisibility(View.GONE);
                            }
                            // Rebinding after the direct view changes lets the adapter redraw the
                            // item from its new flags.
                            videoChildAdapter.notifyItemChanged(i);
                        }
                    }
            }
        }
    }

    public void markVideoAvailable(int pos, String id, String videoUrl) {
        if (videoChildAdapter != null) {
            if (layoutManager != null) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION)
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        if (videoChildAdapter.themes.size() > i && videoChildAdapter.themes.get(i).getName().equalsIgnoreCase(id)) {
                            videoChildAdapter.themes.get(i).setPremium(false);
                            videoChildAdapter.themes.get(i).setVisible(true);

                            HomeVideoChildAdapter.MyViewHolder holder =
                                    (HomeVideoChildAdapter.MyViewHolder) themeRecycler.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.progressView.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);

                                holder.progressLayout.setVisibility(View.GONE);
                                holder.playIcon.setVisibility(View.VISIBLE);
                            }
                            videoChildAdapter.notifyItemChanged(i);
                        }
                    }
            }
        }
    }

    /**
     * Sets the matched item to the downloading pair and, when a view is bound, shows the progress.
     * The float progress is cut to an int, so 42.7 shows as 42, and only the holder's views
     * change, without a rebind.
     */
    public void updateVideoProgress(int pos, String id, float progress, String videoUrl) {
        if (videoChildAdapter != null) {
            if (layoutManager != null) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION)
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        if (videoChildAdapter.themes.size() > i && videoChildAdapter.themes.get(i).getName().equalsIgnoreCase(id)) {
                            videoChildAdapter.themes.get(i).setPremium(true);
                            videoChildAdapter.themes.get(i).setVisible(false);

                            HomeVideoChildAdapter.MyViewHolder holder =
                                    (HomeVideoChildAdapter.MyViewHolder) themeRecycler.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                holder.progressLayout.setVisibility(View.VISIBLE);
                                holder.progressView.setProgress((int) progress);

                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.playIcon.setVisibility(View.GONE);
                            }
                        }
                    }
            }
        }
    }

    /**
     * An item counts as downloaded when either its unpacked asset path or its zip path exists,
     * with the asset path checked first; an item with only the zip present still gives true.
     */
    public final void checkThemesOffline() {
        for (int i = 0; i < themeList.size(); i++) {
            File toFile = new File(themeList.get(i).getLocalAssetPath());
            if (toFile.exists()) {
                themeList.get(i).setDownloaded(true);
            } else {
                toFile = new File(themeList.get(i).getZipPath());
                if (toFile.exists()) {
                    themeList.get(i).setDownloaded(true);
                } else
                    themeList.get(i).setDownloaded(false);
            }
            Log.e("TTT", "isAvailableOffline : " + themeList.get(i).isDownloaded());
        }
    }

    /**
     * Same asset-or-zip test, applied to secondThemeList.
     */
    public final void checkSecondThemesOffline() {
        for (int i = 0; i < secondThemeList.size(); i++) {
            File toFile = new File(secondThemeList.get(i).getLocalAssetPath());
            if (toFile.exists()) {
                secondThemeList.get(i).setDownloaded(true);
            } else {
                toFile = new File(secondThemeList.get(i).getZipPath());
                if (toFile.exists()) {
                    secondThemeList.get(i).setDownloaded(true);
                } else
                    secondThemeList.get(i).setDownloaded(false);
            }
            Log.e("TTT", "isAvailableOffline : " + secondThemeList.get(i).isDownloaded());
        }
    }

    /**
     * The getSize and getTrail values are used as two file paths, and the looping flag is set true
     * only when both files exist.
     */
    public final void checkParticleOffline() {
        for (int i = 0; i < particleList.size(); i++) {
            File toFile = new File(particleList.get(i).getSize());
            File audioFile = new File(particleList.get(i).getTrail());
            if (toFile.exists() && audioFile.exists()) {
                particleList.get(i).setLooping(true);
            } else {
                particleList.get(i).setLooping(false);
            }
        }
    }

    /**
     * The link value is used as a file path, and the read flag records whether that file exists.
     */
    public final void checkDailyFeedOffline() {
        for (int i = 0; i < dailyFeedList.size(); i++) {
            File toFile = new File(dailyFeedList.get(i).getLink());
            if (toFile.exists()) {
                dailyFeedList.get(i).setRead(true);
            } else
                dailyFeedList.get(i).setRead(false);
        }
    }

    /**
     * Same asset-or-zip test, applied to slideshowList.
     */
    public final void checkSlideshowsOffline() {
        for (int i = 0; i < slideshowList.size(); i++) {
            File toFile = new File(slideshowList.get(i).getLocalAssetPath());
            if (toFile.exists()) {
                slideshowList.get(i).setDownloaded(true);
            } else {
                toFile = new File(slideshowList.get(i).getZipPath());
                if (toFile.exists()) {
                    slideshowList.get(i).setDownloaded(true);
                } else
                    slideshowList.get(i).setDownloaded(false);
            }
            Log.e("TTT", "isAvailableOffline : " + slideshowList.get(i).isDownloaded());
        }
    }

    /**
     * Gives gameRecycler a horizontal layout, a spacing decoration and an adapter over
     * gameZoneList as parsed by loadDataInBg, passed as it is and possibly null.
     */
    public final void setupGamezopAdapter() {
        Log.d("SetSlider", "setAdapter");
        HomeGamezopAdapter adapter = new HomeGamezopAdapter(context, gameZoneList);
        gameRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        gameRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        gameRecycler.setAdapter(adapter);
    }

    /**
     * Must run after rootView is inflated. It binds the shortcut cards to onClick, passes the ad
     * card, icon and text to a new IconAdView kept in dallaTia, and tints five icon backgrounds
     * with fixed colours.
     */
    public final void initCardViews() {
        whatsStatusCard = rootView.findViewById(R.id.cardWhatsStatus);
        instaSaverCard = rootView.findViewById(R.id.cardInstaSaver);
        dormeTixCard = rootView.findViewById(R.id.cardDormeTix);
        wallpaperCard = rootView.findViewById(R.id.cardWallpaper);
        ringtoneCard = rootView.findViewById(R.id.cardRingtone);
        themeCard = rootView.findViewById(R.id.cardTheme);
        onlineAdsCard = rootView.findViewById(R.id.cardOnlineAds);
        adCard = rootView.findViewById(R.id.cardAdPanel);
        facebookCard = rootView.findViewById(R.id.cardFacebookDownloader);
        adIcon = rootView.findViewById(R.id.adIcon);
        adText = rootView.findViewById(R.id.adText);

        dallaTia = new IconAdView(getActivity(), adIcon, adCard, adText);

        facebookCard.setOnClickListener(this);
        whatsStatusCard.setOnClickListener(this);
        instaSaverCard.setOnClickListener(this);
        dormeTixCard.setOnClickListener(this);
        wallpaperCard.setOnClickListener(this);
        ringtoneCard.setOnClickListener(this);
        themeCard.setOnClickListener(this);
        onlineAdsCard.setOnClickListener(this);

        // ColorFilter
        ImageView setImgWhatsStatus;
        ImageView setImgFb, setImgAu, setImgWall, setImgRing;

        setImgWhatsStatus = rootView.findViewById(R.id.imgWaStatusColor); //green
        setImgFb = rootView.findViewById(R.id.imgFbDownCol); //red
        setImgAu = rootView.findViewById(R.id.imgAudCutCol); //blue
        setImgWall = rootView.findViewById(R.id.imgWallpaperCol); //purple
        setImgRing = rootView.findViewById(R.id.imgRingtoneCol); //pink

        setImgWhatsStatus.getBackground().setColorFilter(Color.parseColor("#8bc05b"),
                PorterDuff.Mode.SRC_OVER);
        setImgFb.getBackground().setColorFilter(Color.parseColor("#cc5842"),
                PorterDuff.Mode.SRC_OVER);
        setImgAu.getBackground().setColorFilter(Color.parseColor("#6188d8"),
                PorterDuff.Mode.SRC_OVER);
        setImgWall.getBackground().setColorFilter(Color.parseColor("#8d79d8"),
                PorterDuff.Mode.SRC_OVER);
        setImgRing.getBackground().setColorFilter(Color.parseColor("#bf6faa"),
                PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Loads the newRelease particles, which are the content of the Trending tab, into the shared
     * particleList before any tab is chosen. It then marks which particles are on disk and creates
     * the particle adapter with a third-of-screen tile width. The parse runs a second time only to
     * log its result.
     */
    public final void setupParticleAdapter() {
        String particleJson = SaveJsonUtils.readParticleJson("newRelease");
        particleList.clear();
        particleList.addAll(SaveJsonUtils.parseParticleModels(particleJson, context));

        Log.d("setParticleCatWiseAdapter", " > " + SaveJsonUtils.parseParticleModels(particleJson, context));

        checkParticleOffline();

        int screenWidth = ScreenInfoUtil.getScreenWidth(context);
        ScreenInfoUtil.dpToPx(context, 12.0F);
        int itemWidth = screenWidth / 3;

        particleAdapter = new HomeParticleAdapter(this, particleList, itemWidth);
        particleRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        particleRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
        particleRecycler.setAdapter(particleAdapter);
    }

    /**
     * Concatenates two file arrays, with the first array's files first: 3 and 2 files give a
     * 5-element array in that order. A null first array returns the second unchanged; the second
     * must not be null.
     */
    public final File[] arrCopy(File[] first, File[] second) {
        if (first == null) {
            return second;
        }
        File[] merged = new File[(first.length + second.length)];
        int i = 0;
        for (File file : first) {
            merged[i] = file;
            i++;
        }
        for (File secondFile : second) {
            merged[i] = secondFile;
            i++;
        }
        return merged;
    }

    /**
     * Scans the status folders on the calling thread and shows the files in waVideoRecycler; with
     * no files the whole card is hidden. The adapter receives the context cast to HomeActivity.
     */
    public final void setupWhatsAppStatus() {
        ArrayList<WTSImageModel> imageList = getWhatsAppStatuses();

        if (imageList != null) {
            if (imageList.size() > 0) {
                HomeWaVideoAdapter videoAdapter = new HomeWaVideoAdapter((HomeActivity) context, imageList, true);


                waVideoRecycler.addItemDecoration(new SpaceItemDecorationForThemes());
                waVideoRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                waVideoRecycler.setAdapter(videoAdapter);
            } else {
                rootView.findViewById(R.id.waCard).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.waCard).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the slider list and starts auto-cycling. When slider mediation is not "off" and the
     * tag_beely_sub_active flag is not "1", an ad entry is put in front, so three sliders become
     * [ad, s1, s2, s3]. If the header message flag is "0" the sliders are dropped first, leaving
     * only the ad. Otherwise the sliders are copied unchanged into a new list. sliderList ends up
     * pointing at the list the adapter shows.
     */
    public final void renderSlider() {
        SliderView sliderView = rootView.findViewById(R.id.imageSlider);

        ArrayList<SliderModel> models = new ArrayList<>();
        if (!MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off")
                && !AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

            if (MyApplication.getInstance().headerSliderMessage.equalsIgnoreCase("0"))
                sliderList.clear();

            // An empty list gets a lone ad entry added to both lists, and sliderList keeps its own
            // object in this case.
            if (sliderList.size() == 0) {
                SliderModel model = new SliderModel();
                model.setAd(true);
                models.add(model);
                sliderList.add(model);
            } else {
                for (int i = 0; i < sliderList.size(); i++) {
                    if (i == 0) {
                        SliderModel model = new SliderModel();
                        model.setAd(true);
                        models.add(model);
                    }
                    models.add(sliderList.get(i));
                }
                // models already holds references to the slider items, so clearing the old list
                // before the swap does not empty the new one.
                sliderList.clear();
                sliderList = models;
            }
        } else {
            if (sliderList.size() != 0) {
                for (int i = 0; i < sliderList.size(); i++) {
                    models.add(sliderList.get(i));
                }
                sliderList.clear();
                sliderList = models;
            }
        }


        sliderAdapter = new HomeSliderAdapter(context, sliderList);

        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setIndicatorAnimation(IndicatorAnimations.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        // Both indicator colours are transparent, so the page indicator is present but invisible.
        sliderView.setIndicatorSelectedColor(Color.TRANSPARENT);
        sliderView.setIndicatorUnselectedColor(Color.TRANSPARENT);

        int sliderTime;
        // The delay comes from a string preference that defaults to "8" seconds. A non-numeric
        // value is logged, and the slider keeps its own default delay.
        try {
            sliderTime = Integer.parseInt(EPreferences.getInstance(context)
                    .getString("tag_beely_story_header_slider_move_time", "8"));

            Log.e("SliderTime", "SLider Time : " + sliderTime);
            sliderView.setScrollTimeInSec(sliderTime); //set scroll delay in seconds
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        sliderView.startAutoCycle();
    }

    /**
     * Entry point for the first load: the spinner is shown, the content hidden, and loadHomeData
     * is called with showLoading true so that a stale or missing cache leads to a network request.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();

        loadingLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);

        loadHomeData(true);
    }

    /**
     * Stores the context before view creation; every later method relies on it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, looks up every view field, registers this fragment as click listener,
     * sets up the three rating radios and hides the "new" tags already seen. It finishes by wiring
     * the cards and the status row. The data rows stay empty here until the lazyLoad path fills
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_master, container, false);

        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        contentScroll = rootView.findViewById(R.id.contentScroll);

        particleRecycler = rootView.findViewById(R.id.particleRecycler);
        gridRecycler = rootView.findViewById(R.id.gridRecycler);
        slideshowRecycler = rootView.findViewById(R.id.slideshowRecycler);
        instaRecycler = rootView.findViewById(R.id.instaRecycler);
        secondGridRecycler = rootView.findViewById(R.id.secondGridRecycler);
        wallpaperRecycler = rootView.findViewById(R.id.wallpaperRecycler);
        ringtoneRecycler = rootView.findViewById(R.id.ringtoneRecycler);
        offlineLayout = rootView.findViewById(R.id.offlineLayout);
        infoCard = rootView.findViewById(R.id.card_info);
        categoryRecycler = rootView.findViewById(R.id.categoryRecycler);
        themeRecycler = rootView.findViewById(R.id.themeRecycler);
        gameRecycler = rootView.findViewById(R.id.gamezopRecycler);
        waVideoRecycler = rootView.findViewById(R.id.waVideoRecycler);
        languageButton = rootView.findViewById(R.id.lang_image_btn);
        quotesRecycler = rootView.findViewById(R.id.quotesRecycler);
        myStatusTag = rootView.findViewById(R.id.text_my_status_tag);
        gridTag = rootView.findViewById(R.id.text_grid_tag);
        particleTag = rootView.findViewById(R.id.text_particle_tag);
        facebookTag = rootView.findViewById(R.id.text_fb_tag);
        storyTag = rootView.findViewById(R.id.text_story_tag);
        quotesTag = rootView.findViewById(R.id.text_quotes_tag);
        badRadio = rootView.findViewById(R.id.bad_radio_btn);
        goodRadio = rootView.findViewById(R.id.Good_radio_btn);
        excellentRadio = rootView.findViewById(R.id.excellent_radio_btn);
        fastTransactionRecycler = rootView.findViewById(R.id.fastTransactionRecycler);
        fastTransactionTag = rootView.findViewById(R.id.text_fast_transaction_tag);
        createVideoLayout = rootView.findViewById(R.id.layout_make_video_particale);
        createVideoAltLayout = rootView.findViewById(R.id.chooseGif);

        particleCategoryRecycler = rootView.findViewById(R.id.particleCategoryRecycler);

        rootView.findViewById(R.id.btnGridAnimation).setOnClickListener(this);
        rootView.findViewById(R.id.btnStoryAnimation).setOnClickListener(this);
        rootView.findViewById(R.id.btnVideoAnimation).setOnClickListener(this);
        rootView.findViewById(R.id.btnLiveWallpaper).setOnClickListener(this);
        rootView.findViewById(R.id.btnWallpapers).setOnClickListener(this);

        rootView.findViewById(R.id.btnAllCategories).setOnClickListener(this);

        rootView.findViewById(R.id.txtExploreMore).setOnClickListener(this);

        rootView.findViewById(R.id.createMyStatus).setOnClickListener(this);

        rootView.findViewById(R.id.btnTryLivePacks).setOnClickListener(this);

        rootView.findViewById(R.id.btnFacebookVideoDownloader).setOnClickListener(this);
        rootView.findViewById(R.id.btnInstaImageDownloader).setOnClickListener(this);
        rootView.findViewById(R.id.btnWhatsStatus).setOnClickListener(this);
        rootView.findViewById(R.id.btnRefresh).setOnClickListener(this);

        rootView.findViewById(R.id.txtShowSettings).setOnClickListener(this);

        rootView.findViewById(R.id.txtButtonViewAllParticle).setOnClickListener(this);

        rootView.findViewById(R.id.txtButtonViewAllRing).setOnClickListener(this);

        rootView.findViewById(R.id.btnTryProVersion).setOnClickListener(this);

        rootView.findViewById(R.id.lang_image_btn).setOnClickListener(this);

        rootView.findViewById(R.id.txtButtonViewAllDaily).setOnClickListener(this);

        // Each rating radio acts only when it becomes checked and then unchecks itself, so the
        // same choice can be tapped again. The unchecking fires the listener once more with
        // isChecked false, which is ignored. Bad opens RateUsinternational with 1, good with 2,
        // and excellent goes straight to the store page.
        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_bad", new Bundle());
                    rateDialog = RateUsinternational.newInstance(1);
                    rateDialog.show(getChildFragmentManager(), "LanguageDialog");
                    badRadio.setChecked(false);
                }
            }
        });

        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_good", new Bundle());
                    rateDialog = RateUsinternational.newInstance(2);
                    rateDialog.show(getChildFragmentManager(), "LanguageDialog");
                    goodRadio.setChecked(false);
                }
            }
        });

        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", new Bundle());

                    openPlayStoreRate(context);

                    excellentRadio.setChecked(false);
                }
            }
        });

        preferences = EPreferences.getInstance(context);

        // A tag stays visible until its preference is "1". onClick writes "1" when the matching
        // section is opened, so the tag is hidden from the next view creation on.
        if (preferences.getString("pref_grid_new_tag", "0").equals("1"))
            gridTag.setVisibility(View.GONE);

        if (preferences.getString("pref_particle_new_tag", "0").equals("1"))
            particleTag.setVisibility(View.GONE);

        if (preferences.getString("pref_mystatus_new_tag", "0").equals("1"))
            myStatusTag.setVisibility(View.GONE);

        if (preferences.getString("pref_fb_new_tag", "0").equals("1"))
            facebookTag.setVisibility(View.GONE);

        if (preferences.getString("pref_story_new_tag", "0").equals("1"))
            storyTag.setVisibility(View.GONE);

        if (preferences.getString("pref_fasttransection_new_tag", "0").equals("1"))
            fastTransactionTag.setVisibility(View.GONE);

        if (preferences.getString("pref_quotes_new_tag", "0").equals("1"))
            quotesTag.setVisibility(View.GONE);


        // A value of "0" shows the alternative layout; any other value, including the default "1",
        // hides createVideoLayout instead.
        if (preferences.getString("pref_create_video_and_particale_visibility", "1")
                .equalsIgnoreCase("0"))
            createVideoAltLayout.setVisibility(View.VISIBLE);
        else
            createVideoLayout.setVisibility(View.GONE);

        initCardViews();
        setupWhatsAppStatus();


        return rootView;

    }

    @Override
    public void onViewCreated(View v, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // clickCount rises for every click handled here, including ids that match no case below.
        MyApplication.getInstance().clickCount += 1;

        // Most cases open another screen and finish the host activity, so Back does not return to
        // home. The online ads, game zone and settings screens are started without finishing it,
        // and the explore, language and pro cases stay on this screen.
        switch (v.getId()) {
            case R.id.cardFacebookDownloader: {
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.cardWhatsStatus: {
                context.startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.cardInstaSaver: {
                context.startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.cardOnlineAds: {
                startActivity(new Intent(context, OnlineAdsActivity.class));
            }
            break;
            case R.id.cardDormeTix: {
                startActivity(new Intent(context, AudioMpListActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.cardWallpaper: {
                context.startActivity(new Intent(context, WallpapersActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.cardRingtone: {
                startActivity(new Intent(context, RingtoneMainActivity.class));
                ((AppCompatActivity) context).finish();
            }
            break;
            case R.id.btnGridAnimation: {
                preferences.putString("pref_grid_new_tag", "1");
                // mediaType is set on the application object before the next screen opens; the
                // gridType extra 0, 1 or 2 separates the three buttons that all open
                // AnimationStoryActivity.
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class)
                        .putExtra("gridType", 0));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnTryProVersion: {
                Toast.makeText(context, "AppTheme Pro Version Coming Soon!", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.btnStoryAnimation: {
                preferences.putString("pref_story_new_tag", "1");
                MyApplication.getInstance().mediaType = "S";
                startActivity(new Intent(context, PhotoStoryActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnVideoAnimation: {
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class)
                        .putExtra("gridType", 1));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnLiveWallpaper: {
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class)
                        .putExtra("gridType", 2));
                ((Activity) context).finish();
            }
            break;

            // The interstitial is shown only when a player activity is registered; the screen
            // change happens either way.
            case R.id.btnAllCategories: {
                if (MyApplication.getInstance().unityPlayerActivity != null)
                    MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                startActivity(new Intent(context, MbitInternationMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnWhatsStatus: {
                // Checks that the messaging app has a launch intent; if not, a toast is shown and
                // the method returns before any screen change.
                if (getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp") == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.createMyStatus: {
                preferences.putString("pref_mystatus_new_tag", "1");
                if (getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp") == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnFacebookVideoDownloader: {
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnInstaImageDownloader: {

                startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.btnWallpapers: {
                startActivity(new Intent(context, WallpapersActivity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.txtButtonViewAllParticle: {
                preferences.putString("pref_particle_new_tag", "1");
                startActivity(new Intent(context, ParticaleActivity.class));
                ((Activity) context).finish();
            }
            break;
            // Only records the fast transaction tag flag; no screen is opened.
            case R.id.btnTakeShortCutAccess: {
                preferences.putString("pref_fasttransection_new_tag", "1");
            }
            break;

            case R.id.txtExploreMore: {
                ExploreMbitInternationalDialog exploreMbitDialog = new ExploreMbitInternationalDialog();
                // Uses the activity's fragment manager, while the rating dialogs above use the
                // child fragment manager.
                exploreMbitDialog.show(((HomeActivity) context).getSupportFragmentManager(), "ExploreMbitDialog");
            }
            break;
            case R.id.btnTryLivePacks: {
                startActivity(new Intent(context, GameZoneActivity.class));
            }
            break;

            // Resets the three panels to the loading state and reloads with showLoading true, so a
            // new request is made when the cache is stale or missing.
            case R.id.btnRefresh: {
                loadingLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);

                loadHomeData(true);
            }
            break;
            case R.id.lang_image_btn: {
                MyApplication.getInstance().logAnalyticsEvent("tap_home_lang_change_click", new Bundle());
                LanguageDialog.newInstance(true, false)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), "LanguageDialog");
            }
            break;
            case R.id.txtButtonViewAllDaily: {
                preferences.putString("pref_quotes_new_tag", "1");
                startActivity(new Intent(context, DailyFeedActvity.class));
                ((Activity) context).finish();
            }
            break;
            case R.id.txtButtonViewAllRing: {
                startActivity(new Intent(context, RingtoneMainActivity.class));
                ((AppCompatActivity) context).finish();
            }
            break;

            case R.id.txtShowSettings: {
                startActivity(new Intent(context, SettingsActivity.class));
            }
            break;
        }
    }

    /**
     * A null player is ignored. stop and release share one try, and an exception from either is
     * only logged.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        Log.d("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * Re-applies download state to the view at pos in the first grid, insta and second grid rows.
     * Both grid rows read themeList, and the insta row reads secondThemeList. Rows with no view
     * bound at pos are skipped. One try covers all three rows, so an exception in an earlier row,
     * such as pos past the end of themeList, leaves the later rows untouched.
     */
    public void refreshItemDownloadStates(int pos) {
        try {
            if (gridAdapter != null) {
                HomeGridAdapter.MyViewHolder holder =
                        (HomeGridAdapter.MyViewHolder) gridRecycler
                                .findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    // This downloaded check is overridden by the downloading check below, which
                    // sets the progress bar and play icon again. The net effect: while
                    // downloading, progress shows and play and badge hide; otherwise the badge
                    // follows isPremium "1" and play shows only when not downloaded.
                    if (themeList.get(pos).isDownloaded()) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                    }

                    if (themeList.get(pos).isDownloading()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(themeList.get(pos).getDownloadProgress());
                        holder.playIcon.setVisibility(View.GONE);
                        holder.newBadge.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        if (themeList.get(pos).getIsPremium().equalsIgnoreCase("1"))
                            holder.newBadge.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge.setVisibility(View.GONE);

                        if (themeList.get(pos).isDownloaded())
                            holder.playIcon.setVisibility(View.GONE);
                        else
                            holder.playIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (instaPostAdapter != null) {
                HomeInstaPostAdapter.MyViewHolder holder =
                        (HomeInstaPostAdapter.MyViewHolder) instaRecycler
                                .findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    if (secondThemeList.get(pos).isDownloaded()) {
                        holder.progress.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);

                        if (secondThemeList.get(pos).getIsPremium().equalsIgnoreCase("1"))
                            holder.newBadge.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge.setVisibility(View.GONE);
                    } else {
                        // A premium item that is not downloaded shows its badge without the play
                        // button.
                        if (secondThemeList.get(pos).getIsPremium().equalsIgnoreCase("1")) {
                            holder.newBadge.setVisibility(View.VISIBLE);
                            holder.progress.setVisibility(View.GONE);
                            holder.playButton.setVisibility(View.GONE);
                        } else {
                            holder.newBadge.setVisibility(View.GONE);
                            holder.progress.setVisibility(View.GONE);
                            holder.playButton.setVisibility(View.VISIBLE);
                        }
                    }

                    if (secondThemeList.get(pos).isDownloading()) {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setProgress(secondThemeList.get(pos).getDownloadProgress());
                        holder.playButton.setVisibility(View.GONE);
                        holder.newBadge.setVisibility(View.GONE);
                    } else {
                        holder.progress.setVisibility(View.GONE);
                        if (secondThemeList.get(pos).getIsPremium().equalsIgnoreCase("1"))
                            holder.newBadge.setVisibility(View.VISIBLE);
                        else
                            holder.newBadge.setVisibility(View.GONE);

                        if (secondThemeList.get(pos).isDownloaded())
                            holder.playButton.setVisibility(View.GONE);
                        else
                            holder.playButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The second grid has no badge handling; only the progress bar and play icon follow
            // the item's state.
            if (secondGridAdapter != null) {
                HomeGridAdapter.MyViewHolder holder =
                        (HomeGridAdapter.MyViewHolder) secondGridRecycler
                                .findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    if (themeList.get(pos).isDownloaded()) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                    }

                    if (themeList.get(pos).isDownloading()) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(themeList.get(pos).getDownloadProgress());
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        if (themeList.get(pos).isDownloaded())
                            holder.playIcon.setVisibility(View.GONE);
                        else
                            holder.playIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first item gets no left offset and every later item gets spacing on the left; all items
     * get spacing on top and right and none at the bottom.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;

            // No left margin for the first item to avoid extra space at the start
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }

            outRect.bottom = 0;
            outRect.top = outRect.right = spacing;
        }
    }

    /**
     * Works like SpaceItemDecoration with fixed values: 6 dp between items and at the right, 4 dp
     * on top, converted by DimensionUtils.
     */
    public class SpaceItemDecorationForThemes extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;

            // No left margin for the first item to avoid extra space at the start
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = DimensionUtils.dpToPx(6);
            }

            outRect.top = DimensionUtils.dpToPx(4);
            outRect.right = DimensionUtils.dpToPx(6);
        }
    }

    /**
     * Gives each grid cell side spacing by column and half the spacing on top.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spanCount, spacing;


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {


            // The column is the adapter position modulo spanCount, so spanCount must not be zero;
            // position 7 with 4 columns is column 3. Columns 0 to 3 get spacing on both sides.
            // RecyclerView passes a zeroed rect, so any higher column gets no side spacing. Top is
            // half the spacing with integer division, so spacing 7 gives 3.
            int column = parent.getChildAdapterPosition(view) % spanCount;


            if (column == 0) {
                outRect.left = outRect.right = spacing;
            }

            else if (column == 1) {
                outRect.right = outRect.left = spacing;
            }

            else if (column == 2) {
                outRect.right = outRect.left = spacing;
            }
            else if (column == 3) {
                outRect.right = outRect.left = spacing;
            }

            outRect.top = spacing / 2;
        }
    }

    /**
     * Spacing for a three-column wallpaper grid whose outer edges stay flush.
     */
    public class GridSpacingItemDecorationForWallpaper extends RecyclerView.ItemDecoration {

        public int spanCount, spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // The outer edges get no offset, the first and last columns get double spacing toward
            // the middle, and the middle column gets single spacing on each side. With spacing 4:
            // column 0 has right 8, column 1 has left 4 and right 4, column 2 has left 8, giving
            // 12 px between neighbours, plus bottom 8 and top 4. A column of 3 or higher gets no
            // side spacing.
            int column = parent.getChildAdapterPosition(view) % spanCount;

            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing * 2;
            }

            else if (column == 1) {
                outRect.right = outRect.left = spacing;
            }

            else if (column == 2) {
                outRect.right = 0;
                outRect.left = spacing * 2;
            }

            outRect.bottom = spacing * 2;
            outRect.top = spacing;
        }
    }

    /**
     * Stores a successful response off the main thread, then reloads the screen from the stored
     * copy.
     */
    @SuppressLint("StaticFieldLeak")
    public class saveDataOffline extends AsyncTask<JsonObject, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(JsonObject... JsonObjects) {
            try {
                Log.d("homeResponce", "" + JsonObjects[0]);
                // The Gson tree is serialized to text and parsed again into an org.json object,
                // the type that the save and parse helpers take.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(JsonObjects[0]));

                // The raw response is saved before processing, and the last-load time is written
                // only after processAllThemes succeeds, so a failure leaves the cache marked with
                // its previous time.
                SaveJsonUtils.saveHomeApiJson(jsonObject.toString(), "home_data");

                RequestHandler requestHandler = new RequestHandler();
                requestHandler.processAllThemes(jsonObject);

                EPreferences
                        .getInstance(context)
                        .putString("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Runs on the main thread whether storing succeeded or not; passing false means no second
         * request is made.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            loadHomeData(false);
        }
    }
}
