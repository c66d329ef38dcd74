/*
 * Shows a list of promoted apps, each an image that opens its link when tapped, with a banner
 * above the list. onCreate places the banner, binds the views and calls loadAds. loadAds either
 * reuses the cached JSON or calls fetchAds, which stores a good response together with its load
 * time. Both paths end in showAdsList or in the retry layout. The ads field is shared state: the
 * fetch and cache paths fill it and the adapter reads it when binding, so it must be set before
 * the adapter is attached.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.google.gson.Gson;
import com.r15.provideomaker.R;

import d.e.a.q.d.AdBannerView;
import d.e.a.r.MoreAppsResponse;
import d.e.a.t.NetworkChecker;
import d.e.a.x.AdsCache;
import d.e.a.x.AppConstants2;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineAdsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public LinearLayout retryLayout;
    public PrefsHelper prefManager;
    public RecyclerView adsList;
    /**
     * Filled by fetchAds or loadCachedAds and read directly by AdsAdapter, so replacing it changes
     * what the adapter binds.
     */
    public ArrayList<MoreAppsResponse.AppItem> ads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_ads);

        try {
            // Exceptions from this block, banner setup included, are caught below so view binding
            // and loading still run.
            if(MyApplication.unityPlayerActivity == null && MyApplication.appContext!=null){
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
            adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
            View adView;
            // Method "0" builds a fresh banner here, its mode read from prefs with "0" as default;
            // any other method reuses the application's shared banner if one exists.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String moreAppBnrInstance = PrefsHelper.getInstance(OnlineAdsActivity.this).getString("tag_banner_getmore_app_v4.4", "0");

                if (!moreAppBnrInstance.equalsIgnoreCase("off")) { //if off then hide the banner container
                    adView = new AdBannerView(OnlineAdsActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), moreAppBnrInstance).getAdView();
                    if(adView!=null) {
                        // Clears the container first so the banner view is its only child.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }else{
                    adContainer.setVisibility(View.GONE);
                }
            }else if(!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    adView = MyApplication.getInstance().bannerAd.getAdView();
                    if(adView!=null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bindViews must run before initPrefsAndLoad, because loadAds needs both the views and
        // prefManager; listeners are set last.
        bindViews();
        initPrefsAndLoad();
        setupListeners();
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        adsList = findViewById(R.id.rvAds);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides retry and shows the spinner before loading; loadAds may still switch back
                // to retry when offline with no cache.
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadAds();
            }
        });
    }

    public final void initPrefsAndLoad() {
        prefManager = PrefsHelper.getInstance(this);
        loadAds();
    }

    public final void loadAds() {

        // With a cache present, this decides whether it is fresh enough to skip the network;
        // without one, a fetch is tried only when a connection exists.
        if (AdsCache.getCache() != null) {

            String curTime = String.valueOf(System.currentTimeMillis());

            // Until a successful fetch stores its time, this fixed default is used as the last
            // load time.
            String sharedPrefCurTime = prefManager.getString("pref_last_load_time_ads", "1570007491990");

            Date curTimeStamp = new Date(Long.parseLong(curTime));

            Date sharedPrefTimeStamp = new Date(Long.parseLong(sharedPrefCurTime));

            // Minutes since the last stored fetch, truncated: 90,000 ms gives 1 minute, which with
            // an apiCallInterval of 5 keeps using the cache.
            long diff = (curTimeStamp.getTime() - sharedPrefTimeStamp.getTime());
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            DebugLog.log("curTimeStamp", "Difference=>"+diffMinutes);
            //Use cached ads while a recent notification session is active
            String pref_notification_arrival_time = PrefsHelper.getInstance(this).getString("pref_notification_arrival_time", "");

            // An empty value means no notification time is stored, so only the fetch-interval
            // check applies.
            if(!pref_notification_arrival_time.equals("")){

                Date curTimeStampNoti = new Date(Long.parseLong(pref_notification_arrival_time));

                long diffNoti = (curTimeStamp.getTime() - curTimeStampNoti.getTime());
                long diffMinutesNoti = TimeUnit.MILLISECONDS.toMinutes(diffNoti);
                // A notification within the cooldown forces cached ads even if the fetch interval
                // has already passed.
                if(diffMinutesNoti < MyApplication.notificationCooldownMinutes){
                    loadCachedAds();
                    return;
                }
            }

            if (diffMinutes < MyApplication.apiCallInterval) {
                loadCachedAds();
                return;
            } else {
                // The cache is stale, so the spinner shows while fetchAds runs.
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Being offline with nothing cached leaves only the retry option.
            if(!NetworkChecker.isConnected(OnlineAdsActivity.this)) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Reached either with a stale cache or with no cache and a connection.
        fetchAds();
    }

    public final void fetchAds() {
        APIClient.ApiInterface api = APIClient.createV1Client().create(APIClient.ApiInterface.class);
        Call<MoreAppsResponse> call = api.getMoreApps(AppConstants2.moreAppsUrl);
        // enqueue runs the request asynchronously, and the result arrives in one of the two
        // callbacks below.
        call.enqueue(new Callback<MoreAppsResponse>() {
            @Override
            public void onResponse(Call<MoreAppsResponse> call, Response<MoreAppsResponse> response) {
                if (response.isSuccessful()) {
                    MoreAppsResponse apiResponse = response.body();
                    ads = apiResponse.getApps();
                    // Only a non-empty list replaces the cache and resets the load time; an empty
                    // list, an HTTP error or a failure falls back to whatever is cached.
                    if (null != ads && ads.size() > 0) {
                        // The whole response, base URL included, is stored so loadCachedAds can
                        // rebuild it with the same Gson mapping.
                        String jsonResponse = new Gson().toJson(apiResponse);
                        prefManager.putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis()));
                        AdsCache.saveCache(jsonResponse);
                        showAdsList(apiResponse.getBaseUrl());
                    } else {
                        loadCachedAds();
                    }
                } else {
                    loadCachedAds();
                }
            }

            @Override
            public void onFailure(Call<MoreAppsResponse> call, Throwable t) {
                loadCachedAds();
            }
        });
    }

    /**
     * Parses the stored JSON back into a response; a missing cache or an empty list shows the
     * retry layout instead of the list.
     */
    public final void loadCachedAds() {
        String jsonResponse = AdsCache.getCache();
        if (jsonResponse != null) {
            Gson gson = new Gson();
            MoreAppsResponse apiResponse = gson.fromJson(jsonResponse, MoreAppsResponse.class);
            ads = apiResponse.getApps();
            if (null != ads && ads.size() > 0) {
                showAdsList(apiResponse.getBaseUrl());
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on every call and passes it the base URL that item image paths are
     * appended to.
     */
    public final void showAdsList(String baseUrl) {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        AdsAdapter mAdapter = new AdsAdapter(baseUrl);
        adsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adsList.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

        /**
         * Prefix joined with each item's image path to build the full image address.
         */
        public String imageBaseUrl;

        public AdsAdapter(String imageBaseUrl) {
            this.imageBaseUrl = imageBaseUrl;
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_items, parent, false);
            return new AdViewHolder(view);

        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {

            // Reads the activity's current ads list, not a copy held by the adapter.
            final MoreAppsResponse.AppItem item = ads.get(position);

            ((d.b.a.i_2) d.b.a.c_2.w(OnlineAdsActivity.this)
                    .r(imageBaseUrl + item.getImage())
                    .l())
                    .H0(holder.adImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the item's link with any app that handles it; if none does, a short
                    // toast is shown instead of crashing.
                    Uri uri = Uri.parse(item.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero while no list has been loaded.
            return ads != null ? ads.size() : 0;
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage;

            public AdViewHolder(View itemView) {
                super(itemView);
                adImage = itemView.findViewById(R.id.ivAds);
            }
        }
    }
}
