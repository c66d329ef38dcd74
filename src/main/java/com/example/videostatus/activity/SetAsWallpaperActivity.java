/*
 * Shows a preview image whose file path comes in the "PreviewImagePath" intent extra, and lets the
 * user hand that image to the system "Set as" chooser or share it. onCreate first places a banner
 * ad, chosen by MyApplication.bannerMethod and preference flags. It then calls findViews,
 * readIntentAndLoad and setClickListeners in that order, because the later two use the views the
 * first looks up. Tapping the wallpaper button copies the loaded bitmap into the MediaStore,
 * creates the interstitial ad and starts the chooser. The chooser's return sets resultReceived,
 * which lets onBackPressed show that ad instead of finishing.
 */
package com.example.videostatus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.banner.BannerAdManager;
import com.example.core.ads.interstitial.InterstitialAdManager;
import app.media.AppLog;
import com.lanmefen.international.support.EPreferences;
import com.example.videostatus.utils.theme.ActivityTheme;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

public class SetAsWallpaperActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Holds this activity itself; loadInterstitialAd uses it for the second preference lookup.
     */
    public Context context = this;
    public ImageView previewImage, shareImage;
    public Button wallpaperButton, callerIdButton;
    public Toolbar toolbar;
    public String previewImagePath;
    /**
     * Becomes true on any return from the chooser, whatever the result code, including a cancel;
     * only onBackPressed reads it.
     */
    public boolean resultReceived = false;
    /**
     * Stays null until loadInterstitialAd runs with a flag other than "off"; showInterstitialAd
     * and onBackPressed both check for null.
     */
    public InterstitialAdManager interstitialAd;
    public FrameLayout frmAdView;
    /**
     * Eight fixed colours; randomColor picks one of them for the image-loading options built in
     * loadPreview.
     */
    public ColorDrawable color[] = new ColorDrawable[]{

            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Picks the flags by API level: levels 12 to 18 take the first branch, 19 and up get the
     * same flags with immersive-sticky, and 11 or lower are left unchanged. It runs before
     * super.onCreate.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.apply(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);

        // An empty builder yields a VM policy with no detections or penalties, and it replaces
        // whatever VM policy the process had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_set_as_wallpaper);

        try {
            // Fills the shared Unity host field only when it is still empty; the host and the
            // context it is filled from are the same field of MyApplication here.
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }

            frmAdView = findViewById(R.id.ad_view_container);
            // With the flag "0", the banner key for this screen decides: "off" hides the
            // container, and any other value builds a fresh banner. Any other deep-link value
            // reuses the application-wide banner when one exists.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                String mediationFlag = EPreferences.getInstance(SetAsWallpaperActivity.this).getString("tag_banner_set_as_wallapaper_v4.4", "0");

                if (mediationFlag.equalsIgnoreCase("off")) {
                    frmAdView.setVisibility(View.GONE);
                } else {
                    View adView = new BannerAdManager(SetAsWallpaperActivity.this, SetAsWallpaperActivity.this.getString(R.string.admob_adptive_bnr_id_for_all),
                            SetAsWallpaperActivity.this.getString(R.string.fb_banner_ad_id), mediationFlag).getBannerView();
                    // getBannerView can return null, in which case the container keeps its layout
                    // contents; removeAllViews before addView keeps at most one banner in it.
                    if (adView != null) {
                        frmAdView.removeAllViews();
                        frmAdView.addView(adView);
                    }
                }
            } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAdView == null) {
                    try {
                        String mediationFlag = EPreferences.getInstance(SetAsWallpaperActivity.this).getString("tag_banner_wallpaper_list_v4.4", "0");
                        AppLog.logDebug("DeepLink", "mediationFlag : " + mediationFlag);

                        View adView = new BannerAdManager(SetAsWallpaperActivity.this, SetAsWallpaperActivity.this.getString(R.string.admob_adptive_bnr_id_for_all),
                                SetAsWallpaperActivity.this.getString(R.string.fb_banner_ad_id), mediationFlag).getBannerView();
                        if (adView != null) {
                            frmAdView.removeAllViews();
                            frmAdView.addView(adView);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reuses the application-wide banner's view instead of building a new one;
                    // only this container is cleared first.
                    View adView = MyApplication.getInstance().bannerAdView.getBannerView();
                    if (adView != null) {
                        frmAdView.removeAllViews();
                        frmAdView.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViews();
        readIntentAndLoad();
        setClickListeners();
    }

    /**
     * Any flag value except "off" must parse as an int; for example "2" gives mediationFlag 2. A
     * non-numeric value throws NumberFormatException, which is caught here and leaves
     * interstitialAd unchanged. This runs on every wallpaper tap, so each tap replaces the
     * previous manager.
     */
    public void loadInterstitialAd() {
        try {
            if (!EPreferences.getInstance(SetAsWallpaperActivity.this).getString("tag_set_wallpaper_int_ad", "0").equalsIgnoreCase("off")) {
                int mediationFlag = Integer.parseInt(EPreferences.getInstance(context).getString("tag_set_wallpaper_int_ad", "0"));
                interstitialAd = new InterstitialAdManager(SetAsWallpaperActivity.this, SetAsWallpaperActivity.this.getString(R.string.admob_interstitial_set_wallpaper_id),
                        SetAsWallpaperActivity.this.getString(R.string.fb_interstitial_set_wallpaper_id), mediationFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the ad manager are printed and swallowed, so the caller carries on.
     */
    public void showInterstitialAd(String _key, int _flag) {
        try {
            if (interstitialAd != null)
                interstitialAd.show(_key, _flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after findViews; otherwise these fields are still null and this throws.
     */
    public final void setClickListeners() {
        wallpaperButton.setOnClickListener(this);
        callerIdButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbarSetAsWallpaper);
        wallpaperButton = findViewById(R.id.btnSetAsWallpaper);
        callerIdButton = findViewById(R.id.btnSetAsCallerId);
        previewImage = findViewById(R.id.ivImagePreview);
        shareImage = findViewById(R.id.ivWallpaperShare);
    }

    /**
     * Inserts the bitmap through MediaStore.Images.Media.insertImage under the title "Title" and
     * parses the returned URI string. If insertImage returns null, Uri.parse throws a
     * NullPointerException, which the catch in onClick absorbs.
     */
    public Uri insertBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    /**
     * nextInt(color.length) yields 0 to 7 for the eight entries, so the index always stays in
     * range.
     */
    public ColorDrawable randomColor() {
        return color[new Random().nextInt(color.length)];
    }

    /**
     * The two toolbar calls sit outside the try and must succeed. If the extra is missing,
     * previewImagePath stays null, loadPreview does nothing and the wallpaper button then has no
     * effect.
     */
    public final void readIntentAndLoad() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            previewImagePath = getIntent().getStringExtra("PreviewImagePath");
            applyToolbarFont();
            loadPreview(previewImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the toolbar child TextView whose text equals the toolbar title, sets it to 18 and
     * applies the font, then stops at the first match. If no child matches, nothing changes.
     */
    public void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    setFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * Loads the font asset again on every call.
     */
    public void setFont(Context _context, TextView textView) {
        Typeface font = Typeface.createFromAsset(_context.getAssets(),
                "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(font);
    }

    @SuppressLint("WrongConstant")
    public void launchSetAsIntent(Uri bitmapUri) {
        // The interstitial is created only here, so it exists only after the user has tried to set
        // an image at least once.
        loadInterstitialAd();
        MyApplication.getInstance().logAnalyticsEvent("tap_set_wallpaper", new Bundle());

        try {
            // ACTION_ATTACH_DATA with an image type lets the chooser list apps that accept an
            // image; request code 1 is reported back to onActivityResult.
            Intent imageChooseIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            imageChooseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            imageChooseIntent.setDataAndType(bitmapUri, "image/*");
            imageChooseIntent.putExtra("mimeType", "image/*");
            startActivityForResult(Intent.createChooser(imageChooseIntent, "Set as:"), 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path leaves the ImageView empty. Loading happens asynchronously, so the drawable can
     * still be null when the button is tapped.
     */
    public final void loadPreview(String previewImagePath2) {
        if (previewImagePath2 != null) {
            try {
                RequestOptions options = new RequestOptions().
                        placeholder(randomColor());

                com.bumptech.glide.Glide.with(this)
                        .load(previewImagePath2)
                        .apply(options)
                        .into(previewImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The FileProvider authority is the package name, so the app must declare a provider with that
     * authority. The read-URI grant lets the receiving app open the file.
     */
    public final void shareWallpaper() {
        MyApplication.getInstance().logAnalyticsEvent("tap_share_wallpaper", new Bundle());
        File file = new File(previewImagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.get_free_) +
                this.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + this.getPackageName());
        intent.putExtra(Intent.EXTRA_TITLE, "Sample Tunes : Clip Creator");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getPackageName(), file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.wallpaper_share)));
    }

    /**
     * Accepts any request code and result code, so a cancelled chooser also counts as a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultReceived = true;
        AppLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + resultReceived);
    }

    /**
     * Only when a result was received, the interstitial flag is not "off" and the manager exists
     * does this show the ad with key "" and flag 4 instead of calling finish. Every other case
     * finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (resultReceived) {
            if (!EPreferences.getInstance(SetAsWallpaperActivity.this).getString("tag_set_wallpaper_int_ad", "0").equalsIgnoreCase("off")) {
                if (interstitialAd != null) {
                    showInterstitialAd("", 4);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The toolbar home button goes through the same back logic, then falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetAsWallpaper:
                try {
                    if (previewImagePath != null) {
                        // A null drawable or one that is not a BitmapDrawable, such as the colour
                        // placeholder, means loading is still in progress, so the user gets a toast.
                        if (!(previewImage.getDrawable() instanceof BitmapDrawable)) {
                            Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                        } else {
                            launchSetAsIntent(insertBitmap(this, ((BitmapDrawable) previewImage.getDrawable()).getBitmap()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This button gets a listener but has no action.
            case R.id.btnSetAsCallerId:
                break;
            case R.id.ivWallpaperShare:
                shareWallpaper();
                break;
        }
    }
}
