/*
 * Shows a vertical list of other apps read from a locally stored JSON entry. Each row has a
 * thumbnail, an icon, a name and a button that launches the app when installed or opens its Play
 * Store page otherwise. onCreate binds views, opens the slideshow preferences and calls
 * loadMoreApps, which parses the JSON into adList and either attaches the adapter or swaps the
 * loading view for a retry view. The retry button runs the same load again. The adapter reads
 * adList directly, and installed state is fixed when the JSON is parsed.
 */
package com.lanmefen.international.activityinternational;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.MoreAppInfo;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAdsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView adsRecycler;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public ArrayList<MoreAppInfo> adList;
    /**
     * Needs findViews first. Retry swaps back to the loading view before reloading, so the loading
     * view is what shows while the JSON is re-read.
     */
    public final void setClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadMoreApps();
            }
        });
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        adsRecycler = findViewById(R.id.rvAds);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
    }

    /**
     * A missing entry, unparseable JSON or zero entries all end with the retry view; the loading
     * view is hidden on success only inside setupAdsList.
     */
    public final void loadMoreApps() {
        String json = OfflineAssetStore.readSlideshowJson("MoreApps");
        if (json != null) {
            adList = parseAdsJson(json);
            if (adList != null && adList.size() > 0) {
                setupAdsList();
                return;
            }
        }
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once from onCreate, opening the slideshow preferences for this context before the first
     * load.
     */
    public final void retryLoadAds() {
        SlideshowPrefs.open(this);
        loadMoreApps();
    }
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Theme_Info holds the package name used for the install check, launching and the store link.
     * A missing key makes getString throw, and the catch sits outside the loop, so entries parsed
     * before the bad one are kept and the rest are dropped. For example, five entries with the
     * third lacking Theme_Name yield two. Invalid JSON yields an empty list rather than null.
     */
    public final ArrayList<MoreAppInfo> parseAdsJson(String json) {

        ArrayList<MoreAppInfo> adList=new ArrayList<>();
        PackageManager pm = getPackageManager();
        if(json!=null)
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                MoreAppInfo moreAppInfo = new MoreAppInfo();
                JSONObject appObject = jsonArray.getJSONObject(i);
                moreAppInfo.setBigThumb(appObject.getString("Thumnail_Big"));
                moreAppInfo.setPackageName(appObject.getString("Theme_Info"));
                moreAppInfo.setName(appObject.getString("Theme_Name"));
                moreAppInfo.setSmallThumb(appObject.getString("Thumnail_Small"));
                moreAppInfo.setInstalled(isPackageInstalled(appObject.getString("Theme_Info"),pm));
                adList.add(moreAppInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adList;
    }
    /**
     * Builds a new adapter on each successful load, so a retry replaces the previous list
     * completely.
     */
    public final void setupAdsList() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        AdsAdapter adsAdapter = new AdsAdapter();
        adsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adsRecycler.setAdapter(adsAdapter);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen only, with no other navigation.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_ads);
        findViews();
        retryLoadAds();
        setClickListeners();
    }

    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {
        /**
         * Eight fixed colours. randomPlaceholder draws one uniformly on each bind, so a recycled
         * row can show a different colour each time it is bound.
         */
        public ColorDrawable[] placeholderColors = {
                new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C"))
        };

        public ColorDrawable randomPlaceholder() {
            Random rand = new Random();
            int index = rand.nextInt(placeholderColors.length);
            return placeholderColors[index];
        }
        @Override
        public void onBindViewHolder(@NonNull AdsViewHolder holder, int position) {
            MoreAppInfo item = adList.get(position);
            // Only the big thumbnail gets a coloured placeholder while loading; the icon has none.
            Glide
                    .with(OnlineAdsActivity.this)
                    .load(item.getBigThumb())
                    .apply(new RequestOptions()
                            .placeholder(randomPlaceholder()))
                    .into(holder.adImage);
            Glide
                    .with(OnlineAdsActivity.this)
                    .load(item.getSmallThumb())
                    .into(holder.iconImage);
            holder.nameText.setText(item.getName());
            // Label and background follow the installed flag captured at parse time, so installing
            // an app while this screen is open changes nothing until the JSON is parsed again.
            if(item.isInstalled()){
                holder.installButton.setBackground(getDrawable(R.drawable.btn_gradiant));
                holder.installButton.setText("Open");
            }else{
                holder.installButton.setBackground(getDrawable(R.drawable.ad_green_btn));
                holder.installButton.setText("Install");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isInstalled()) {
                        try {
                            // An app with no launchable activity returns a null intent; the
                            // exception from starting it is only printed.
                            Intent launchIntent=getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                            startActivity(launchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK with CLEAR_TASK opens the store page in a fresh task; if
                        // nothing can handle the link, a toast is shown instead.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Repeats the row click action so that tapping the button and tapping the row behave
            // the same.
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isInstalled()) {
                        try {
                            Intent launchIntent=getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                            startActivity(launchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public AdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_items, parent, false);
            return new AdsViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows before any list has been parsed.
            return adList != null ? adList.size() : 0;
        }

        public class AdsViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage;
            public ImageView iconImage;
            public TextView nameText;
            public Button installButton;

            public AdsViewHolder(@NonNull View itemView) {
                super(itemView);
                adImage = itemView.findViewById(R.id.ivAds);
                iconImage = itemView.findViewById(R.id.ivIcon);
                nameText = itemView.findViewById(R.id.tvName);
                installButton = itemView.findViewById(R.id.btnInstall);
            }
        }
    }
}
