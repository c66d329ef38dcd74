/*
 * Process-wide Android Application object that starts the app's services and then acts as a shared
 * store that screens reach through static fields and getInstance(). onCreate runs first: it
 * restores ad unit IDs, banner settings and per-ad-type session counters from PrefManager, then
 * starts ads, billing, analytics and push messaging. Storage cleanup, downloader setup, app-open
 * ads and particle loading are handed to background work. When a Remote Config fetch reports new
 * values, applyRemoteConfig copies them into preferences; some take effect at once, the rest when
 * onCreate reads them on a later launch. The class also scans the device gallery into buckets,
 * keeps the user's image selection, and builds the JSON handed to MainUnityPlayerActivity,
 * decrypting particle bundles from assets when they are first needed.
 */
package com.lanmefen.international.application;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.ads.AdDataLoader;
import app.ads.AdLog;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.HeaderNativeAdHolder;
import app.ads.nativeview.NativeAdLoader;
import com.yalantis.ucrop.UCropFragment;
import app.home.adapter.ParticleAdapter;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.media.TypefaceReplacer;
import app.model.ParticleItem;
import app.notification.NotificationOpenListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorletia.nativead.AdmobAndFbNativeAdForHeaderSlider;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.activityinternational.OnlineMusicActivity;
import com.lanmefen.international.cropzoomimage.demo.Utils;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.libffmpeg.FFmpeg;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.song.actvity.MusicSearchActivity;
import com.lanmefen.international.song.actvity.SelectMusicActivity;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.onesignal.OneSignal;
import com.r15.provideomaker.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
    /**
     * Set at the top of onCreate. getInstance returns it and getAppContext dereferences it, so
     * neither may be used before the Application has been created; getAppContext would then throw
     * NullPointerException.
     */
    public static MyApplication instance;

    public static Context getAppContext() {
        return MyApplication.instance.getApplicationContext();
    }

    public static String defaultParticleJson;

    /**
     * Reads the whole defaultParticleJson.json asset as UTF-8 text in a single read sized by
     * available(), which relies on the asset stream reporting its full length. On IOException it
     * returns an empty string, which loadParticleDetails then fails to parse and skips, leaving
     * particleInfoMap empty.
     */
    public static String readDefaultParticleJson(Context context) {

        String json = null;
        try {
            InputStream is = context.getAssets().open("defaultParticleJson.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            json = "";
            return json;
        }
        return json;
    }


    public boolean isUnityRendering = false;

    public boolean isAppOpenOn;

    public String mediaType = "V";
    public boolean isVideoLoaded;
    public FirebaseAnalytics firebaseAnalytics;

    public static UCropFragment.UCropResult cropResult;

    public static String mediaStatus;
    public static boolean isUnityLoaded;

    public static boolean isAppOpenAdShowing;

    public static boolean isRewardAdLoaded;
    public static boolean isSplashAdLoaded;


    public static String remoteStatus;

    public static String bannerAdId;

    public static String bannerMethod;

    public static String bannerAdType;

    /**
     * Whether each ad type may show in this session, decided by the ads-free session counters in
     * onCreate and applyRemoteConfig. onCreate starts the banner, interstitial and video flags at
     * true, and they are only recomputed once tag_is_first_time_new has been turned on.
     */
    public static boolean isBannerAdDisplay;
    public static boolean isIntAdDisplay;
    public static boolean isVideoAdDisplay;
    public static boolean isNativeAdDisplay;
    /**
     * Remote values, kept as strings, for how many sessions each ad type stays hidden; "off" (any
     * case) keeps that type hidden, other values go through parseIntOrZero.
     */
    public static String bannerAdsFreeSession;
    public static String intAdsFreeSession;
    public static String videoAdsFreeSession;
    public static String nativeAdsFreeSession;

    public BannerAdManager bannerAdView;

    public String supportEmail = "support@videoapp.example";
    public static int imageCount = 0;
    public static int maxSelectionCount = 50;
    public static boolean isWatermarkRemoved;
    public static int adRequestCount;

    /**
     * Static references to screen instances; they are not assigned in this class, and a static
     * field keeps its Activity reachable until it is reassigned.
     */
    public static MbitInternationMainActivity mainActivity;
    public static VideoGallaryActivityinter videoGalleryActivity;
    public static ImageSelectionActivity imageSelectionActivity;
    public static AnimationStoryActivity animationStoryActivity;
    public static MusicSearchActivity musicSearchActivity;
    public static OnlineMusicActivity onlineMusicActivity;
    public static MbitInternationalSearchActivity searchActivity;
    public static SelectMusicActivity selectMusicActivity;
    public static VideoTrimActivityByTimeInter videoTrimActivity;
    public static HomeActivity homeActivity;
    public static FFmpeg ffmpegLoader;
    public static PhotoStoryActivity photoStoryActivity;
    public static SampleCropingActivity sampleCropActivity;
    public String unityPath = "";
    public String mediaPath = "";
    /**
     * Live renderer screen. buildUnityJson writes its splashAdPlacement and isVideoMode, and
     * relaunches the screen instead of building JSON when this is null.
     */
    public MainUnityPlayerActivity unityPlayerActivity;

    /**
     * Builds the JSON string the renderer reads from paths gathered by the caller. The particle
     * comes from the static particleBundlePath and particlePrefabName pair when one was picked,
     * otherwise from getParticleBundleInfo for particleType, or for a random key when particleType
     * is empty. Returns an empty string when the renderer screen is not alive or a JSON error
     * occurs, so callers must check for "" before sending it.
     */
    public static String buildUnityJson(Context context, String mediaPath, String videoPath, String videoStartTime, String videoEndTime, String audioPath, String particleType) {
        String unityJson = "";
        MainUnityPlayerActivity unityActivity = MyApplication.getInstance().unityPlayerActivity;
        // No renderer instance: MainUnityPlayerActivity is started as the only task, the caller is
        // finished and "" is returned, so no JSON is produced this time. context must be an
        // Activity or the cast throws ClassCastException.
        if (unityActivity == null) {
            Intent intent = new Intent(context, MainUnityPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
            return unityJson;
        }
        String chosenParticleType = "";
        // An empty particleType picks a key from 0 to 45 inclusive; getParticleBundleInfo swaps in
        // defaultParticleKey when that key was not loaded from the particle JSON.
        if (particleType.equals("")) {
            chosenParticleType = String.valueOf(new Random().nextInt(46));
        } else {
            chosenParticleType = particleType;
        }
        String suffixApi = getParticleBundleInfo(context, chosenParticleType);
        // The result has the form bundlePath?prefabName, so index 0 is the bundle file and index 1
        // the prefab; for example "/d/part_data/Snow.unity3d?Snow" splits into those two parts.
        String[] splitApi = suffixApi.split("\\?");


        try {
            JSONObject finalJson = new JSONObject();
            JSONArray jsArrayImages = new JSONArray();


            // Several images arrive joined by '?': "a.jpg?b.jpg?c.jpg" becomes imagesPath
            // ["a.jpg","b.jpg","c.jpg"]; a path without '?' is sent as a single entry.
            if (mediaPath.contains("?")) {
                String[] mediaP = mediaPath.split("\\?");
                for (String s : mediaP)
                    jsArrayImages.put(s);
            } else {
                jsArrayImages.put(mediaPath);
            }
            AppLog.logError("makeJsonForDefault", "json Length" + jsArrayImages.length());
            // An empty audioPath means no song was chosen, so the bundled default track is used.
            // In both branches the start is "0", so the whole track plays.
            if (audioPath.equals("")) {
                // copyAssetToFile places mbit.mp3 under appFolderPath/.asset_bundle and returns
                // the resulting path, which becomes SongPath.
                String assetPath = ParticleAdapter.copyAssetToFile("mbit.mp3", MyApplication.appFolderPath + File.separator + ".asset_bundle", MyApplication.getAppContext());
                finalJson.put("SongPath", assetPath);
                finalJson.put("AudioStartTime", "0");
                int diff = getAudioDuration(assetPath, context);
                // AudioEndTime is the track length in whole seconds, truncated: a 95,800 ms file
                // gives "95", and an unreadable file, whose duration is 0, gives "0".
                finalJson.put("AudioEndTime", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(diff)));
            } else {
                finalJson.put("SongPath", audioPath);
                finalJson.put("AudioStartTime", "0");
                int diff = getAudioDuration(audioPath, context);
                finalJson.put("AudioEndTime", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(diff)));
            }


            finalJson.put("imagesPath", jsArrayImages);
            // Debug logging only: records whether the first media path and the song file exist on
            // disk.
            AppLog.logError("imagesPath", new File(mediaPath).getAbsolutePath() + " :: " + new File(mediaPath).exists());
            AppLog.logError("SoundCheck", new File(finalJson.getString("SongPath")).getAbsolutePath() + " :: " + new File(finalJson.getString("SongPath")).exists());
            // String.split drops trailing empty strings, so when getParticleBundleInfo returned
            // only "?" (both parts empty) the array has no elements and no particle keys are
            // written.
            if (splitApi != null && splitApi.length != 0) {
                // A particle chosen by the user overrides the default one
                if (particleBundlePath.equals("")) {
                    // Default particle from the lookup; its prefab name is also handed to the
                    // renderer as splashAdPlacement.
                    finalJson.put("ParticleBundlePath", splitApi[0]);
                    finalJson.put("PrefabName", splitApi[1]);
                    getInstance().unityPlayerActivity.splashAdPlacement = splitApi[1];
                } else {
                    // User-picked particle; its prefab name replaces the default one as
                    // splashAdPlacement.
                    finalJson.put("ParticleBundlePath", particleBundlePath);
                    finalJson.put("PrefabName", particlePrefabName);
                    getInstance().unityPlayerActivity.splashAdPlacement = particlePrefabName;
                }

            }
            AppLog.logError("ParticleCheck", new File(finalJson.getString("ParticleBundlePath")).getAbsolutePath() + " :: " + new File(finalJson.getString("ParticleBundlePath")).exists());
            // The user's choice is consumed here, so a later build without a new pick falls back
            // to particleType again.
            particleBundlePath = "";
            particlePrefabName = "";
            // Resets the shared unityStatus string to "0" for each new render request.
            getInstance().unityStatus = "0";
            AppLog.logError("unitySendJson", "" + new File(OfflineAssetStore.getPartDataDir(context) + File.separator + "7wdsA2420203rdSDf0408PMdFBF.unity3d").exists());
            // An empty videoPath means an image slideshow: IsVideo "0" and isVideoMode false. Any
            // other value sends IsVideo "1"; the video's start and end positions are passed
            // through as given, whatever their format.
            if (videoPath.equals("")) {
                finalJson.put("CurrentSize", "0");
                finalJson.put("IsVideo", "0");
                getInstance().unityPlayerActivity.isVideoMode = false;
            } else {
                finalJson.put("CurrentSize", "0");
                finalJson.put("IsVideo", "1");
                getInstance().unityPlayerActivity.isVideoMode = true;
            }

            finalJson.put("VideoPath", videoPath);
            finalJson.put("videoStartPosition", videoStartTime);
            finalJson.put("videoEndPosition", videoEndTime);

            AppLog.logError("unitySendJson", finalJson.toString());
            unityJson = finalJson.toString();
            AppLog.logError("TemplateLoader", unityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unityJson;
    }

    public static String selectedVideoPath = "";
    public static String mediaTitle;
    /**
     * Particle key used when a requested key is absent from particleInfoMap. If this key is
     * missing too, the lookup throws inside getParticleBundleInfo and the result is only "?".
     */
    public static String defaultParticleKey = "2";
    /**
     * Filled by loadParticleDetails on a background thread at start-up and keyed by UniqueIDNo;
     * lookups made before loading finishes see fewer keys and fall back to the default.
     */
    public static HashMap<String, ParticleItem> particleInfoMap = new HashMap<>();
    public static HashMap<String, Integer> particleBundleMap = new HashMap<>();
    /**
     * Crop entries kept index-parallel with selectedImages; removeImageAt drops the same position
     * from both lists.
     */
    public static ArrayList<CropPathMap> cropPathList = new ArrayList<>();

    public String cropTempPath = "";

    public String particleDetails = "";
    public String unityStatus = "";
    public String selectedFolder = "", selectedFolderName = "";
    public static String homeJson;
    /**
     * Shared selection list. One ImageData may appear more than once; its selectionCount goes up
     * in addSelectedImage and down in removeImageAt.
     */
    public static final ArrayList<ImageData> selectedImages = new ArrayList<>();

    public static String minimumVersion = "22";
    public int selectedCount = 0;
    public int maxMediaCount = Integer.MAX_VALUE;
    public static int maxVideoSeconds = 30;
    public static int selectedBucket = -1;
    public static int lastSelectedIndex = -1;
    public static int selectedVideoPath1 = -1;

    public boolean isFirstLaunch;

    /**
     * Resolved once when the class loads, from the public external storage root; appFolderPath
     * names the same app folder as a path string.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static String appFolderName = "MBit International Video Status";
    public static File appFolder = new File(externalStorageDir, appFolderName);
    public static String appFolderPath = Environment.getExternalStorageDirectory()
            + File.separator + appFolderName;
    // folder under the app folder where the video-to-MP3 trimmer writes its cut video
    public static String cropVideoTag = ".cropVideo";
    public static String recentPhotosBucketId = null;
    public static String whatsAppBucketId = null;
    public static String xenderBucketId = null;
    public static String screenshotBucketId = null;
    public static String statusSaverBucketId = null;
    public static String instaSaverBucketId = null;
    /**
     * The key loadGalleryImages uses for the Recent Photos list; status images use "-1".
     */
    public static String recentBucketKey = "-2";
    public static String unknownBucketKey = "?";
    public static ArrayList<String> albumKeys = new ArrayList<>();
    /**
     * Bucket IDs in the order they are first met while scanning newest-first, so the folder
     * holding the latest image comes first; rebuilt by every loadGalleryImages call.
     */
    public ArrayList<String> bucketIds;
    /**
     * Images per bucket ID, plus "-2" for recent photos and "-1" for status images. It is null
     * until the first scan and again after clearGalleryData; getImagesMap hides that behind an
     * empty map.
     */
    public HashMap<String, ArrayList<ImageData>> imagesByBucket;
    public static HashMap<String, Integer> imageBucketMap = new HashMap<>();

    /**
     * Rebuilds bucketIds and imagesByBucket from MediaStore, newest first, then adds image files
     * found in the status folders. The query and directory listings run on the calling thread. A
     * failed query leaves both collections empty but status images are still added.
     */
    public void loadGalleryImages() {
        Cursor cursor = null;
        try {
            bucketIds = new ArrayList<>();
            imagesByBucket = new HashMap<>();

            // Only DATA, BUCKET_DISPLAY_NAME and BUCKET_ID are read below.
            final String[] projection = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATA};

            final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The selection filters out any path containing /CropTempImg/ in the database; the
            // loop below also skips paths under the crop temp dir by prefix.
            cursor = getContentResolver().query(uri, projection, MediaStore.Images.ImageColumns.DATA + " not like '%" + "/CropTempImg/" + "%'", null,
                    orderBy);

        } catch (Exception e) {
            AppLog.logDebug("Excepation", "Error : " + e.getMessage());
            e.printStackTrace();
            cursor = null;
        }
        ArrayList<ImageData> recentPhotos = new ArrayList<>();
        if (cursor != null) {
            try {
                // moveToFirst returns false when there are no images; then the loop is skipped and
                // no "-2" entry is added either.
                if (cursor.moveToFirst()) {
                    final int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    final int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                    Utils cropTemp = new Utils();
                    String CropTempImgPath = cropTemp.getTempDir();

                    String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                    File externalStorageDir = Environment.getExternalStorageDirectory();
                    String whatsAppPath = externalStorageDir.getAbsolutePath() + File.separator + "WhatsApp" + File.separator
                            + "Media" + File.separator + "WhatsApp Images";
                    String xenderPath = externalStorageDir.getAbsolutePath() + File.separator + "Xender" + File.separator + "image";

                    String statusSaverPath = externalStorageDir.getAbsolutePath() + "/MBit Video Status/MBit Status Saver/";
                    String instaSaverPath = externalStorageDir.getAbsolutePath() + "/MBit Video Status/MbitInstaSaver/";

                    // Inside this do-while, continue jumps to the moveToNext condition, so skipped
                    // rows still advance the cursor and the loop cannot stall.
                    do {
                        ImageData data = new ImageData();
                        // Two separate ImageData objects per row: data goes into the image's own
                        // bucket and recent into the Recent Photos list, so changes to one copy do
                        // not reach the other.
                        ImageData recent = new ImageData();
                        data.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        recent.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                        // GIFs are left out of every bucket, Recent Photos included; the test is
                        // case-sensitive, so a name ending in ".GIF" is kept.
                        if (data.path.endsWith(".gif")) {
                            continue;
                        }

                        // Crop output stays out of the gallery even when its path escaped the
                        // query filter.
                        if (data.path.startsWith(CropTempImgPath)) {
                            continue;
                        }

                        final String bucket = cursor.getString(bucketColumnIndex);
                        final String bucketId = cursor.getString(bucketIdIndex);

                        // List.contains keeps each bucket ID once while preserving first-seen
                        // order.
                        if (!bucketIds.contains(bucketId))
                            bucketIds.add(bucketId);

                        // A new list only becomes visible through the put below; that size check
                        // is always true right after add, so every bucket met gets an entry.
                        ArrayList<ImageData> mediaData = imagesByBucket.get(bucketId);
                        if (mediaData == null) {
                            mediaData = new ArrayList<>();
                        }

                        // Every kept row also joins Recent Photos, which therefore holds the whole
                        // scan in DATE_ADDED order.
                        recent.folderName = "Recent Photos";
                        recentPhotos.add(recent);
                        data.folderName = bucket;

                        mediaData.add(data);


                        // Remembers the bucket ID of several known folders by path match. The
                        // tests run in order, so a path matching more than one counts only for the
                        // first. The camera bucket lands in recentPhotosBucketId, which
                        // getSelectedFolder falls back to.
                        if (data.path.contains(cameraPath))
                            recentPhotosBucketId = bucketId;
                        else if (data.path.contains(whatsAppPath))
                            whatsAppBucketId = bucketId;
                        else if (data.path.contains(xenderPath))
                            xenderBucketId = bucketId;
                        else if (data.path.contains("Screenshot"))
                            screenshotBucketId = bucketId;
                        else if (data.path.contains(statusSaverPath))
                            statusSaverBucketId = bucketId;
                        else if (data.path.contains(instaSaverPath))
                            instaSaverBucketId = bucketId;

                        if (mediaData.size() > 0)
                            imagesByBucket.put(bucketId, mediaData);


                    } while (cursor.moveToNext());

                    // Stored under the literal "-2", matching recentBucketKey.
                    imagesByBucket.put("-2", recentPhotos);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed even when reading a row throws; rows read before the exception stay in
                // the maps.
                cursor.close();
            }
        }
        File whatsappStatusDir = null;
        // Status images come from the newer Android/media location when its Media folder exists,
        // otherwise from the older top-level location.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/media/com.whatsapp/WhatsApp/Media").exists()) {
            whatsappStatusDir = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/").toString());
        } else {
            whatsappStatusDir = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/WhatsApp/Media/.Statuses/").toString());
        }

        // listFiles returns null when the folder is missing or unreadable; concatFiles and the
        // null check below handle that.
        File[] files = whatsappStatusDir.listFiles();
        File whatsappBusinessDir = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/WhatsApp Business/Media/.Statuses/").toString());

        // Files from the business variant's status folder are appended; concatFiles returns the
        // second array alone when the first is null.
        File[] files1 = whatsappBusinessDir.listFiles();
        if (files1 != null) {
            files = concatFiles(files, files1);
        }


        if (files != null) {

            if (files != null) {
                for (File f : files) {
                    // Only names ending in lowercase .jpg, .jpeg or .png are taken; videos and
                    // other files in the status folders are ignored.
                    if (f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") || f.getName().endsWith(".png")) {
                        ImageData data = new ImageData();

                        data.path = f.getAbsolutePath();

                        f.getAbsolutePath();

                        // All status images share bucket "-1" and one fixed folder name, with "-1"
                        // added to bucketIds after the scanned folders.
                        if (!bucketIds.contains("-1"))
                            bucketIds.add("-1");

                        ArrayList<ImageData> mediaData = imagesByBucket.get("-1");
                        if (mediaData == null) {
                            mediaData = new ArrayList<>();
                        }


                        data.folderName = "Whatsapp Status";

                        mediaData.add(data);

                        if (mediaData.size() > 0)
                            imagesByBucket.put("-1", mediaData);
                    }

                }
            }
        }

    }

    /**
     * Never returns null: an unknown bucket, or a map that was never built, gives a new empty
     * list, and changes to that list are not kept.
     */
    public ArrayList<ImageData> getImagesForBucket(String bucketId) {
        ArrayList<ImageData> temp = getImagesMap().get(bucketId);

        if (temp == null)
            temp = new ArrayList<ImageData>();

        return temp;
    }

    /**
     * Resolves a null selection to the camera bucket found by the last scan, then to "" when none
     * was found; the resolved value is stored back into selectedFolder.
     */
    public String getSelectedFolder() {
        if (selectedFolder == null) {
            if (recentPhotosBucketId != null)
                selectedFolder = recentPhotosBucketId;
        }
        if (selectedFolder == null)
            selectedFolder = "";
        return selectedFolder;
    }

    public void setSelectedFolder(String selectedFolder) {
        this.selectedFolder = selectedFolder;
    }

    /**
     * Returns the shared static list itself, not a copy, so callers' edits change the selection.
     */
    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Starts push messaging with verbose logcat output and no on-screen log, and routes opened
     * notifications to NotificationOpenListener. Called from onCreate after Firebase is
     * initialized.
     */
    public void initOneSignal() {
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.setNotificationOpenedHandler(new NotificationOpenListener(this));
        // Notifications arriving while the app is in the foreground are logged, then completed
        // with null, which tells OneSignal not to display them.
        OneSignal.setNotificationWillShowInForegroundHandler(notificationReceivedEvent -> {
            AdLog.error("notificationWillShowIn", "NotificationWillShowInForegroundHandler fired! with notification event: " + notificationReceivedEvent.toString());
            notificationReceivedEvent.getNotification();
            AdLog.error("notificationWillShowIn", "notificationReceivedEvent : " + notificationReceivedEvent.toString());
            notificationReceivedEvent.complete(null);
        });
    }

    /**
     * Only in verbose builds (AppLog.verbose): registers the listed device IDs with Mobile Ads so
     * those devices receive test ads. onCreate calls it from the Mobile Ads initialization
     * callback.
     */
    public void configureTestDevices() {
        if (AppLog.verbose) {
            List<String> testDevices = new ArrayList<>();
            testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDevices.add(getString(R.string.test_device_ashush));
            testDevices.add(getString(R.string.test_moto_rola));
            testDevices.add(getString(R.string.test_vivo));

            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(testDevices);
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    /**
     * Maps the four default typeface families to the same OpenSans asset, so text using DEFAULT,
     * MONOSPACE, SERIF or SANS_SERIF draws in that font. onCreate calls it before any screen
     * appears.
     */
    public final void loadFonts() {
        TypefaceReplacer.setFontFromAsset(this, "DEFAULT", "fonts/OpenSans_Regular.ttf");
        TypefaceReplacer.setFontFromAsset(this, "MONOSPACE", "fonts/OpenSans_Regular.ttf");
        TypefaceReplacer.setFontFromAsset(this, "SERIF", "fonts/OpenSans_Regular.ttf");
        TypefaceReplacer.setFontFromAsset(this, "SANS_SERIF", "fonts/OpenSans_Regular.ttf");
    }

    /**
     * Removes from the end so the remaining indexes stay valid while removeImageAt decrements each
     * image's selectionCount and drops the matching crop entry; the final clears then empty both
     * lists outright.
     */
    public void clearSelectedImages() {
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            removeImageAt(i);
        }
        selectedImages.clear();
        cropPathList.clear();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static HashMap<String, Integer> videoBucketMap = new HashMap<>();


    /**
     * Adds the event name to params under mbit_video_status_event_name, then logs the event.
     * Analytics is fetched lazily when onCreate has not set it yet. A null params throws
     * NullPointerException, which the catch swallows, so nothing is logged.
     */
    public void logAnalyticsEvent(String eventName, Bundle params) {
        try {
            params.putString("mbit_video_status_event_name", eventName);
            if (firebaseAnalytics == null)
                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent(eventName, params);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static MyApplication getInstance() {
        return instance;
    }

    public String musicPath = "";
    public String videoPath = "";
    public String audioPath = "";
    public String storyPath = "";
    public static String particleBundlePath = "";
    public static String particlePrefabName = "";

    /**
     * Text after the last '/': "/a/b/c.mp4" gives "c.mp4". A path without '/' comes back whole,
     * since lastIndexOf gives -1 and the substring starts at 0.
     */
    public static String getFileName(String pathFile) {
        return pathFile.substring(pathFile.lastIndexOf("/") + 1);
    }

    /**
     * Deletes children first because File.delete cannot remove a non-empty directory; the result
     * of each delete is not checked.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Deletes top-level files in the app folder whose names start with game_capturing; subfolders
     * are not searched, and a missing folder gives null from listFiles and does nothing.
     */
    public void deleteGameCaptures() {
        String dataPath = MyApplication.appFolderPath + File.separator;
        File mediaStorage = new File(dataPath);
        File[] fileList = mediaStorage.listFiles();

        if (fileList != null && fileList.length > 0) {
            for (int index = 0; index < fileList.length; index++) {
                String videoNameNew = fileList[index].getName();
                if (videoNameNew.startsWith("game_capturing")) {
                    fileList[index].delete();
                }
            }
        }
    }

    public static boolean isAdReady;


    /**
     * Returns the last activity passed to setCurrentActivity, or null when none was set or it has
     * been garbage collected.
     */
    public static Activity getCurrentActivity() {
        if (currentActivityRef != null && currentActivityRef.get() != null)
            return currentActivityRef.get();
        else
            return null;
    }

    /**
     * A weak reference, so this static does not keep a finished activity in memory.
     */
    public static WeakReference<Activity> currentActivityRef;

    public static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    public boolean isInitialized;


    /**
     * Parsed from tag_beely_story_api_calling_time_home; it stays 10 until a parse succeeds, and
     * the preference default is "120".
     */
    public static long homeApiIntervalSeconds = 10L;

    /**
     * Static entry point the onCreate worker thread uses to run createAppDirectories.
     */
    public static void initStorageDirs(MyApplication activity) {
        activity.createAppDirectories();
    }

    /**
     * Returns its argument unchanged; onCreate passes its new AppOpenManager through here and
     * discards the result.
     */
    public static AppOpenManager wrapAppOpenManager(AppOpenManager appOpenManager) {
        return appOpenManager;
    }

    /**
     * Static entry point the onCreate worker thread uses to fill particleInfoMap.
     */
    public static void initDefaultParticles(MyApplication activity, Context context) {
        activity.loadParticleDetails(context);
    }

    /**
     * Null until checkPurchases has built the client.
     */
    public static BillingClient getBillingClient(MyApplication activity) {
        return activity.billingClient;
    }

    public static void copyFile(String inputPath, String outputPath, String outputDir) {
        copyFileWithDirs(inputPath, outputPath, outputDir);
    }


    /**
     * Copies inputPath to outputPath with a 1 KB buffer, creating outputDir first; only that
     * directory is created, so it should be outputPath's parent. On any failure the message is
     * logged and a partial output file may remain. The finally block closes both streams again,
     * which has no effect after the normal close.
     */
    public static void copyFileWithDirs(String inputPath, String outputPath, String outputDir) {
        InputStream in = null;
        OutputStream out = null;
        String message;
        try {
            File dir = new File(outputDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file; a 2,500-byte file is typically copied in writes of
            // 1,024, 1,024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return;
        } catch (FileNotFoundException fnfe1) {
            message = fnfe1.getMessage();
        } catch (Exception e) {
            message = e.getMessage();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        // Reached only after an exception, since the success path returns inside the try.
        AppLog.logError("tag", message);

    }

    /**
     * Decrypts assets/bundleName/assetName.mbit with Blowfish, using the provider's default mode
     * and padding, and writes the plaintext to outputFile. The key is the text from
     * getAppSignatureHash, so the result depends on the certificate the running app is signed
     * with. A null key throws NullPointerException; every exception is passed to the caller.
     */
    public static void decryptAssetToFile(Context context, String assetName, File outputFile, String bundleName) throws Exception {
        String key = getAppSignatureHash(context);

        SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, sks);

        // Open the packed encrypted file
        InputStream is = context.getAssets().open(bundleName + "/" + assetName + ".mbit");

        // The whole asset is read into memory in one call sized by available(), and doFinal
        // decrypts it in a single step.
        byte[] buffer = new byte[is.available()];
        is.read(buffer);

        // Decrypt
        byte[] decrypted = cipher.doFinal(buffer);
        FileOutputStream out = new FileOutputStream(outputFile);
        out.write(decrypted);

        is.close();
        out.close();
    }

    /**
     * Deletes the CropTempImg folder under the crop cache directory; exceptions are ignored.
     */
    public static void clearCropTempDir() {
        try {
            Utils crop = new Utils();
            String dir = crop.getCacheDirPath() + "CropTempImg" + File.separator;
            crop.deleteRecursive(new File(dir));
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the temporary audio folder named by AppFileManager.tempAudioFolder under the same
     * cache directory.
     */
    public static void clearStatusDir() {
        try {
            Utils crop = new Utils();
            String dir = crop.getCacheDirPath() + AppFileManager.tempAudioFolder + File.separator;
            crop.deleteRecursive(new File(dir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the .watermarkImage folder inside the app folder; exceptions are ignored.
     */
    public static void clearWatermarkDir() {
        try {
            Utils crop = new Utils();
            String dir = MyApplication.appFolderPath + File.separator + ".watermarkImage";
            crop.deleteRecursive(new File(dir));
        } catch (Exception e) {
        }
    }

    /**
     * Removes four working folders under the app's private data directory, built as
     * /data/data/<package>/<name>.
     */
    public static void clearZipDirs() {
        try {
            Utils crop = new Utils();
            crop.deleteRecursive(new File("/data/data/" + MyApplication.getInstance().getPackageName() + "/zipGrid"));
            crop.deleteRecursive(new File("/data/data/" + MyApplication.getInstance().getPackageName() + "/unzip_grid"));
            crop.deleteRecursive(new File("/data/data/" + MyApplication.getInstance().getPackageName() + "/song_data"));
            crop.deleteRecursive(new File("/data/data/" + MyApplication.getInstance().getPackageName() + "/part_data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the length in milliseconds by creating a MediaPlayer for the path and releasing it
     * right away; a 3-minute file gives 180000. Returns 0 when the player cannot be created or
     * throws.
     */
    public static int getAudioDuration(String path, Context context) {
        int duration = 0;
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if (mp != null) {
                duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    // Returns "bundlePath?prefabName", decrypting the bundle from the assets when it is missing
    public static String getParticleBundleInfo(Context context, String particleType) {
        String assetPath = "", assetPrefab = "";
        // Unknown keys, including random ones from buildUnityJson, switch to defaultParticleKey
        // before any lookup.
        if (!particleInfoMap.containsKey(particleType)) {
            particleType = defaultParticleKey;
        }
        try {
            File asset = new File(particleInfoMap.get(particleType).getBundlePath());
            // The bundle is decrypted from assets/DefaultInternationalBundle/<prefab>.mbit only
            // when its file is missing; later calls reuse the file. If anything throws, both parts
            // stay empty and the result is just "?".
            if (!asset.exists()) {
                decryptAssetToFile(context, particleInfoMap.get(particleType).getGameObjectName(), asset, "DefaultInternationalBundle");
            }
            assetPath = particleInfoMap.get(particleType).getBundlePath();
            assetPrefab = particleInfoMap.get(particleType).getGameObjectName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assetPath + "?" + assetPrefab;
    }

    /**
     * Parses the particle JSON, an array ParticalDetails whose entries each hold an array
     * ParticalInfo of objects with prefbName and UniqueIDNo, into particleInfoMap. A repeated
     * UniqueIDNo replaces the earlier item. A parse error stops the loop but keeps the entries
     * already added.
     */
    public final void loadParticleDetails(Context context) {
        try {
            JSONObject jsonObject = new JSONObject(readDefaultParticleJson(context));
            JSONArray parjson = jsonObject.getJSONArray("ParticalDetails");
            for (int i = 0; i < parjson.length(); i++) {
                JSONObject particleDetailsJson = parjson.getJSONObject(i);
                JSONArray particleInfoJson = particleDetailsJson.getJSONArray("ParticalInfo");
                for (int j = 0; j < particleInfoJson.length(); j++) {
                    JSONObject particleInfo = particleInfoJson.getJSONObject(j);

                    ParticleItem item = new ParticleItem();
                    item.setGameObjectName(particleInfo.getString("prefbName"));
                    // The bundle file lives in the part data directory as <prefbName>.unity3d; it
                    // is not created here, only when getParticleBundleInfo first needs it.
                    item.setBundlePath(OfflineAssetStore.getPartDataDir(context) + "/" + item.getGameObjectName() + ".unity3d");
                    particleInfoMap.put(particleInfo.getString("UniqueIDNo"), item);
                }
            }
            AppLog.logError("DefaultJson", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad unit IDs per placement, set by loadAdUnitIds from preferences with string-resource
     * fallbacks.
     */
    public String admobSplashIntId;
    public String admobExitIntId;
    public String admobHomeIntId;
    public String admobGridIntId;
    public String admobParticleIntId;
    public String admobMbitThemeIntId;
    public String admobSearchThemeIntId;
    public String admobSlideshowIntId;
    public String admobCropIntId;
    public String admobAfterCreateIntId;
    public String admobWallpaperIntId;
    public String admobNotificationIntId;
    public String admobSongNativeId;
    public String admobCreateNativeId;
    public String admobExitNativeId;
    public String admobHeaderNativeId;
    public String admobWatermarkRewardId;
    public String admobHeaderRewardId;
    public String admobPremiumRewardId;

    public String admobAppOpenId;

    /**
     * Parsed from tag_mbit_rewareded_int_or_video in onCreate; 1 when the stored value is not a
     * number.
     */
    public int rewardType;

    public HeaderNativeAdHolder adSettingsHelper;

    /**
     * Raw pref_app_open_ad_on_off value: "off" disables app-open ads, otherwise it is the number
     * of sessions to count before AppOpenManager is created.
     */
    public static String appOpenAdSetting;
    /**
     * Parsed from pref_how_many_time_display_during_app_seesion; 0 when the value is not a number.
     */
    public static int appOpenDisplayLimit;

    public static String singleBannerMediation;

    /**
     * null or "" give 0; any other text must be an integer, or Integer.parseInt throws
     * NumberFormatException ("3" gives 3, "off" throws), which is why callers test for "off"
     * first.
     */
    private static int parseIntOrZero(String value) {
        return value == null || value.equals("") ? 0 : Integer.parseInt(value);
    }

    /**
     * Runs after a fetch that activated changed values. It copies each Remote Config value into
     * PrefManager, often under a different local key, then recomputes what changes at once: crash
     * handling, the home API interval, refresh flags, session gating and ad unit IDs.
     * bannerMethod, slider mediation and rewardType are only read back in onCreate, so they apply
     * from the next launch.
     */
    public void applyRemoteConfig() {
        PrefManager prefManager = PrefManager.create(this);
        // Stored first, so both the check below and the next onCreate see it; "yes" in any case
        // installs CustomExceptionHandler.
        prefManager.putString("is_handle_crash", remoteConfig.getString("is_handle_crash"));
        try {
            if (PrefManager.create(this).getString("is_handle_crash", "no").equalsIgnoreCase("yes")) {

                new CustomExceptionHandler(this);
                AppLog.logDebug("crash", "Handle Crash : ");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logDebug("timeinterval", "setRemoteValueToPref : ");
        prefManager.putString("tag_beely_story_api_calling_time_home", remoteConfig.getString("apicallinterval"));
        try {
            // A non-numeric interval leaves homeApiIntervalSeconds at its previous value.
            homeApiIntervalSeconds = Long.parseLong(PrefManager.create(this).getString("tag_beely_story_api_calling_time_home", "120"));
        } catch (NumberFormatException e) {
            AppLog.logDebug("timeinterval", "setRemoteValueToPref Error : " + e.getMessage());
            e.printStackTrace();
        }
        AppLog.logDebug("timeinterval", "setRemoteValueToPref : " + remoteConfig.getString("tag_beely_story_api_calling_time_home"));

        prefManager.putString("tag_beely_story_splash_waiting_time", remoteConfig.getString("tag_beely_story_splash_waiting_time"));
        prefManager.putString("tag_beely_story_header_slider_move_time", remoteConfig.getString("tag_beely_story_header_slider_move_time"));
        prefManager.putString("tag_mbit_rewareded_int_or_video", remoteConfig.getString("tag_mbit_rewareded_int_or_video"));
        prefManager.putString("tag_beely_story_banner_ads_free_session", remoteConfig.getString("tag_beely_story_banner_ads_free_session"));
        prefManager.putString("tag_beely_story_int_ads_free_session", remoteConfig.getString("tag_beely_story_int_ads_free_session"));
        prefManager.putString("tag_beely_story_native_ads_free_session", remoteConfig.getString("tag_beely_story_native_ads_free_session"));
        prefManager.putString("tag_beely_story_video_ads_free_session", remoteConfig.getString("tag_beely_story_video_ads_free_session"));

        // The first argument is the key the app reads; several take values from differently named
        // Remote Config keys, as here with tag_banner_home_screen_v44.
        prefManager.putString("tag_beely_story_banner_home_screen", remoteConfig.getString("tag_banner_home_screen_v44"));
        prefManager.putString("tag_beely_story_banner_story_screen", remoteConfig.getString("tag_beely_story_banner_story_screen"));
        prefManager.putString("tag_beely_story_banner_photo_grid_screen", remoteConfig.getString("tag_beely_story_banner_photo_grid_screen"));

        prefManager.putString("tag_beely_story_banner_wallpaper_screen", remoteConfig.getString("tag_banner_wallpaper_list_v44"));
        prefManager.putString("tag_beely_story_banner_set_wallpaper_screen", remoteConfig.getString("tag_banner_set_as_wallapaper_v44"));

        prefManager.putString("tag_beely_story_banner_particle_store_screen", remoteConfig.getString("tag_banner_particle_store_v44"));
        prefManager.putString("tag_beely_story_banner_setting_screen", remoteConfig.getString("tag_beely_story_banner_setting_screen"));
        prefManager.putString("tag_beely_story_banner_mbit_gallery_screen", remoteConfig.getString("tag_banner_img_selection_v44"));
        prefManager.putString("tag_beely_story_banner_crop_screen", remoteConfig.getString("tag_banner_photo_crop_v44"));
        prefManager.putString("tag_beely_story_banner_preview_screen", remoteConfig.getString("tag_banner_preview_v44"));
        prefManager.putString("tag_beely_story_banner_song_liberary_screen", remoteConfig.getString("tag_banner_local_music_v44"));
        prefManager.putString("tag_beely_story_banner_share_screen", remoteConfig.getString("tag_beely_story_banner_share_screen"));

        prefManager.putString("tag_beely_story_banner_mma_gallery_screen", remoteConfig.getString("tag_beely_story_banner_mma_gallery_screen"));

        prefManager.putString("tag_beely_story_banner_insta_saver_screen", remoteConfig.getString("tag_banner_insta_saver_v44"));
        prefManager.putString("tag_beely_story_banner_insta_video_view_screen", remoteConfig.getString("tag_banner_video_viewer_v44"));
        prefManager.putString("tag_beely_story_banner_insta_img_view_screen", remoteConfig.getString("tag_banner_img_viewer_v44"));

        prefManager.putString("tag_beely_story_banner_status_saver_screen", remoteConfig.getString("tag_banner_whatsapp_saver_v44"));
        prefManager.putString("tag_beely_story_banner_status_img_view_screen", remoteConfig.getString("tag_beely_story_banner_status_img_view_screen"));
        prefManager.putString("tag_beely_story_banner_status_video_view_screen", remoteConfig.getString("tag_beely_story_banner_status_video_view_screen"));

        prefManager.putString("tag_beely_story_banner_fb_saver_screen", remoteConfig.getString("tag_beely_story_banner_fb_saver_screen"));
        prefManager.putString("tag_beely_story_banner_fb_video_view_screen", remoteConfig.getString("tag_beely_story_banner_fb_video_view_screen"));


        prefManager.putString("tag_beely_story_banner_swipe_img_screen", remoteConfig.getString("tag_beely_story_banner_swipe_img_screen"));

        prefManager.putString("tag_beely_story_banner_trim_video_screen", remoteConfig.getString("tag_beely_story_banner_trim_video_screen"));

        prefManager.putString("tag_beely_story_banner_mma_crop_screen", remoteConfig.getString("tag_beely_story_banner_mma_crop_screen"));

        prefManager.putString("tag_beely_story_banner_mbit_main_screen", remoteConfig.getString("tag_banner_main_screen_v44"));
        prefManager.putString("tag_beely_story_banner_mbit_ringtone_screen", remoteConfig.getString("tag_banner_ringtone_crop_act_v44"));
        prefManager.putString("tag_beely_story_banner_mbit_sreach_screen", remoteConfig.getString("tag_banner_search_theme_v44"));
        prefManager.putString("tag_beely_story_banner_mbit_mp3_cutter", remoteConfig.getString("tag_banner_mp3_cutter_v44"));

        prefManager.putString("tag_beely_story_banner_mbit_online_song_screen", remoteConfig.getString("tag_banner_online_song_v44"));
        prefManager.putString("tag_beely_story_banner_mbit_mycreation_screen", remoteConfig.getString("tag_banner_my_creation_v44"));

        prefManager.putString("tag_beely_story_banner_mbit_quotes_screen", remoteConfig.getString("tag_beely_story_banner_mbit_quotes_screen"));

        // Banner ID, mediation, loading method and type; onCreate reads these back into
        // bannerAdId, singleBannerMediation, bannerMethod and bannerAdType.
        prefManager.putString("tag_beely_story_admob_banner_id", remoteConfig.getString("admob_banner_id_49"));
        prefManager.putString("tag_beely_story_single_banner_mediation", remoteConfig.getString("single_banner_mediation_49"));
        prefManager.putString("tag_beely_story_admob_banner_single_or_screen_wise_load", remoteConfig.getString("admob_banner_method_49"));
        prefManager.putString("tag_beely_story_admob_banner_type", remoteConfig.getString("tag_admob_banner_type_49"));

        prefManager.putString("tag_beely_story_int_splash", remoteConfig.getString("tag_beely_story_int_splash"));
        prefManager.putString("tag_beely_story_int_home_theme_click", remoteConfig.getString("tag_beely_story_int_home_theme_click"));
        prefManager.putString("tag_beely_story_int_insta_grid_theme_click", remoteConfig.getString("tag_beely_story_int_insta_grid_theme_click"));
        prefManager.putString("tag_beely_story_int_story_theme_click", remoteConfig.getString("tag_beely_story_int_story_theme_click"));
        prefManager.putString("tag_beely_story_int_notification", remoteConfig.getString("tag_beely_story_int_notification"));
        prefManager.putString("tag_beely_story_int_after_create_video", remoteConfig.getString("tag_beely_story_int_after_create_video"));
        prefManager.putString("tag_beely_story_int_back_from_whatsapp_saver", remoteConfig.getString("tag_beely_story_int_back_from_whatsapp_saver"));
        prefManager.putString("tag_beely_story_int_back_from_insta_saver", remoteConfig.getString("tag_beely_story_int_back_from_insta_saver"));
        prefManager.putString("tag_beely_story_int_back_from_fb_saver", remoteConfig.getString("tag_beely_story_int_back_from_fb_saver"));

        prefManager.putString("tag_beely_story_int_photo_scrop", remoteConfig.getString("tag_beely_story_int_photo_scrop"));
        prefManager.putString("tag_beely_story_int_exit", remoteConfig.getString("tag_beely_story_int_exit"));
        prefManager.putString("tag_beely_story_int_set_wallpaper", remoteConfig.getString("tag_beely_story_int_set_wallpaper"));
        prefManager.putString("tag_beely_story_int_particle_click", remoteConfig.getString("tag_beely_story_int_particle_click"));
        prefManager.putString("tag_beely_story_int_mbit_theme_click", remoteConfig.getString("tag_beely_story_int_mbit_theme_click"));
        prefManager.putString("tag_beely_story_int_mbit_search_theme_click", remoteConfig.getString("tag_beely_story_int_mbit_search_theme_click"));

        prefManager.putString("tag_beely_story_native_exit", remoteConfig.getString("tag_beely_story_native_exit"));
        prefManager.putString("tag_beely_story_native_create_video", remoteConfig.getString("tag_beely_story_native_create_video"));
        prefManager.putString("tag_beely_story_native_header_slider", remoteConfig.getString("tag_beely_story_native_header_slider"));
        prefManager.putString("tag_native_ad_for_song_list_2021", remoteConfig.getString("tag_native_ad_for_song_list_2021"));
        prefManager.putString("tag_beely_story_video_ads_watermark", remoteConfig.getString("tag_beely_story_video_ads_watermark"));
        prefManager.putString("tag_beely_story_video_ads_header_slider", remoteConfig.getString("tag_beely_story_video_ads_header_slider"));
        prefManager.putString("tag_beely_story_video_ads_premium_theme", remoteConfig.getString("tag_beely_story_video_ads_premium_theme"));

        prefManager.putString("pref_app_open_ad_on_off", remoteConfig.getString("pref_app_open_ad_on_off"));
        prefManager.putString("pref_how_many_time_display_during_app_seesion", remoteConfig.getString("pref_how_many_time_display_during_app_seesion"));

        prefManager.putString("pref_is_load_again_home_screen_ad", remoteConfig.getString("tag_mbit_load_home_screen_again"));
        // Read back from preferences right after writing, so the field matches what the next
        // launch will load.
        homeAdRefreshCount = parseIntOrZero(PrefManager.create(this).getString("pref_is_load_again_home_screen_ad", "0"));

        prefManager.putString("pref_is_load_again_main_screen_ad", remoteConfig.getString("tag_mbit_load_main_screen_again"));
        mainAdRefreshCount = parseIntOrZero(PrefManager.create(this).getString("pref_is_load_again_main_screen_ad", "0"));

        prefManager.putString("pref_is_show_home_int_hd_feed_whatsapp", remoteConfig.getString("tag_mbit_hd_feed_whatsapp_ads_flag"));
        homeIntHdFeedFlag = parseIntOrZero(PrefManager.create(this).getString("pref_is_show_home_int_hd_feed_whatsapp", "0"));

        prefManager.putString("pref_is_show_header_slide_int", remoteConfig.getString("tag_mbit_header_slider_int_flag"));
        headerSlideIntFlag = parseIntOrZero(PrefManager.create(this).getString("pref_is_show_header_slide_int", "0"));

        prefManager.putString("pref_fb_link_json", remoteConfig.getString("tag_mbit_fb_downloader_url"));

        // The latest store version and the update message go to SlideshowPrefs rather than
        // PrefManager.
        SlideshowPrefs.open(this).putString("pref_key_latest_app_version", remoteConfig.getString("app_current_play_store_version_2021"));
        SlideshowPrefs.open(this).putString("pref_key_description", remoteConfig.getString("update_msg_2021"));

        prefManager.putString("tag_mbit_header_slider_mediation", remoteConfig.getString("tag_mbit_header_slider_mediation"));
        prefManager.putString("tag_display_only_ad_on_header_slider", remoteConfig.getString("tag_display_only_ad_on_header_slider"));

        prefManager.putString("admob_app_open_id", remoteConfig.getString("admob_app_open_id"));
        prefManager.putString("admob_native_id_for_song_list", remoteConfig.getString("admob_native_id_for_song_list"));
        prefManager.putString("admob_native_id_for_create_video", remoteConfig.getString("admob_native_id_for_create_video"));
        prefManager.putString("admob_native_id_for_exit", remoteConfig.getString("admob_native_id_for_exit"));
        prefManager.putString("admob_native_id_for_header_slider", remoteConfig.getString("admob_native_id_for_slider"));

        prefManager.putString("admob_watermark_rewared_id", remoteConfig.getString("admob_watermark_rewared_id"));
        prefManager.putString("admob_header_slider_rewared_id", remoteConfig.getString("admob_header_slider_rewared_id"));
        prefManager.putString("admob_premium_theme_rewared_id", remoteConfig.getString("admob_premium_theme_rewared_id"));
        prefManager.putString("admob_home_premium_theme_rewared_id", remoteConfig.getString("admob_home_premium_theme_rewared_id"));

        prefManager.putString("admob_int_id_for_splash", remoteConfig.getString("admob_int_id_for_splash"));
        prefManager.putString("admob_int_id_for_exit", remoteConfig.getString("admob_int_id_for_exit"));
        prefManager.putString("admob_int_id_for_home_screen", remoteConfig.getString("admob_int_id_for_home_screen"));
        prefManager.putString("admob_int_id_for_grid_screen", remoteConfig.getString("admob_int_id_for_grid_screen"));
        prefManager.putString("admob_int_id_for_particle_screen", remoteConfig.getString("admob_int_id_for_particle_screen"));
        prefManager.putString("admob_int_id_for_mbit_theme_screen", remoteConfig.getString("admob_int_id_for_main_screen"));
        prefManager.putString("admob_int_id_for_search_theme", remoteConfig.getString("admob_int_id_for_search_theme"));
        prefManager.putString("admob_int_id_for_slideshow_screen", remoteConfig.getString("admob_int_id_for_slideshow_screen"));
        prefManager.putString("admob_int_id_for_crop_photo", remoteConfig.getString("admob_int_id_for_crop_photo"));
        prefManager.putString("admob_int_id_for_after_create_video", remoteConfig.getString("admob_int_id_for_after_create_video"));
        prefManager.putString("admob_int_id_for_set_wallpaper", remoteConfig.getString("admob_int_id_for_wallpaper"));
        prefManager.putString("admob_int_id_for_notification", remoteConfig.getString("admob_int_id_for_notification"));


        // First remote config update: count the ad-free sessions for every ad type
        if (prefManager.getString("tag_is_first_time_new", "off").equalsIgnoreCase("off")) {
            // The flag is set before counting, so this block runs at most once per install;
            // onCreate runs the same gating on every launch once the flag is on.
            prefManager.putString("tag_is_first_time_new", "on");

            bannerAdType = PrefManager.create(this).getString("tag_beely_story_admob_banner_type", "0");
            bannerAdId = PrefManager.create(this).getString("tag_beely_story_admob_banner_id", getString(R.string.admob_adptive_bnr_id_for_all));
            singleBannerMediation = PrefManager.create(this).getString("tag_beely_story_single_banner_mediation", "2");


            bannerAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_banner_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Banner Session : " + bannerAdsFreeSession);
            isBannerAdDisplay = false;
            // With a free-session value of "3", a stored counter of 0 hides banners and becomes 1;
            // once the counter reaches 3 banners show and the counter stops rising. "off" leaves
            // the flag false.
            if (!bannerAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_banner_ads", "0"));
                if (adAvailSession >= parseIntOrZero(bannerAdsFreeSession)) {
                    isBannerAdDisplay = true;
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_banner_ads", String.valueOf(adAvailSession));
                }
            }

            intAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_int_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Int Session : " + intAdsFreeSession);
            isIntAdDisplay = false;
            if (!intAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_int_ads", "0"));
                int isIntAdSet = parseIntOrZero(intAdsFreeSession);
                if (adAvailSession >= isIntAdSet) {
                    isIntAdDisplay = true;
                    // When the remote value is below the stored counter (counter 5, value 2), the
                    // counter is lowered to the value so it does not stay above it.
                    if (adAvailSession > isIntAdSet)
                        PrefManager.create(this).putString("tag_session_int_ads", String.valueOf(isIntAdSet));
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_int_ads", String.valueOf(adAvailSession));
                }

            }
            videoAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_video_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Video Session : " + videoAdsFreeSession);
            isVideoAdDisplay = false;
            if (!videoAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_video_ads", "0"));
                int isVideoAdSet = parseIntOrZero(videoAdsFreeSession);
                if (adAvailSession >= isVideoAdSet) {
                    isVideoAdDisplay = true;
                    if (adAvailSession > isVideoAdSet)
                        PrefManager.create(this).putString("tag_session_video_ads", String.valueOf(isVideoAdSet));
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_video_ads", String.valueOf(adAvailSession));
                }
            }
            nativeAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_native_ads_free_session", "0");

            AppLog.logDebug("BannerAds", "Native Video Session : " + nativeAdsFreeSession);
            isNativeAdDisplay = false;
            if (!nativeAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_native_ads", "0"));
                int isNativeAdSet = parseIntOrZero(nativeAdsFreeSession);
                if (adAvailSession >= isNativeAdSet) {
                    isNativeAdDisplay = true;
                    if (adAvailSession > isNativeAdSet)
                        PrefManager.create(this).putString("tag_session_native_ads", String.valueOf(isNativeAdSet));
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_native_ads", String.valueOf(adAvailSession));
                }

            }
        }

        // Interstitial gating runs on every update, not only the first; each run while the counter
        // is below the threshold advances it by one.
        intAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_int_ads_free_session", "0");
        AppLog.logDebug("BannerAds", "Int Session : " + intAdsFreeSession);
        isIntAdDisplay = false;
        if (!intAdsFreeSession.equalsIgnoreCase("off")) {
            int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_int_ads", "0"));
            if (adAvailSession >= parseIntOrZero(intAdsFreeSession))
                isIntAdDisplay = true;
            else {
                adAvailSession = adAvailSession + 1;
                PrefManager.create(this).putString("tag_session_int_ads", String.valueOf(adAvailSession));
            }
        }

        // App-open setup runs here only on the first update per install; later launches do it in
        // onCreate's background task, which checks that this flag is already "no".
        if (prefManager.getString("pref_is_first_time_app_open_ad", "yes").equalsIgnoreCase("yes")) {
            prefManager.putString("pref_is_first_time_app_open_ad", "no");

            try {
                // sessionLoadCount restarts at 0 for this session.
                AppOpenManager.sessionLoadCount = 0;

                appOpenDisplayLimit = Integer.parseInt(PrefManager.create(this).getString("pref_how_many_time_display_during_app_seesion", "0"));
            } catch (NumberFormatException e) {
                appOpenDisplayLimit = 0;
                e.printStackTrace();
            }
            AppLog.logDebug("AppOpenManager", "mHowManyTimeAppOpenDisplayDuringSession : " + appOpenDisplayLimit);

            appOpenAdSetting = PrefManager.create(this).getString("pref_app_open_ad_on_off", "0");
            AppLog.logDebug("AppOpenManager", "isAppOpenAdOn : " + appOpenAdSetting);
            if (!appOpenAdSetting.equalsIgnoreCase("off")) {
                AppLog.logDebug("AppOpenManager", "AppOpenAd on");

                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("pref_app_open_ad_session", "0"));
                int isAdSet = parseIntOrZero(appOpenAdSetting);
                // Counter below the threshold: wait another session. With a setting of "2",
                // counter 0 becomes 1, then 2, and from 2 on AppOpenManager is created.
                if (adAvailSession < isAdSet) {
                    PrefManager.create(this).putString("pref_app_open_ad_session", String.valueOf(adAvailSession + 1));
                    AppLog.logDebug("AppOpenManager", "AppOpenAd Sesstion : " + adAvailSession);
                } else {
                    AppLog.logDebug("AppOpenManager", "AppOpenAd Initilize");

                    if (adAvailSession > isAdSet)
                        PrefManager.create(this).putString("pref_app_open_ad_session", String.valueOf(isAdSet));

                    new AppOpenManager(this);
                }

            } else {
                AppLog.logDebug("AppOpenManager", "AppOpenAd Off");
            }
        }

        try {
            // Reloads every ad ID from the preferences just written.
            loadAdUnitIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FirebaseRemoteConfig remoteConfig;

    /**
     * Reads each placement's ad unit ID from preferences, falling back to the string resource when
     * the key is unset. Called in onCreate with the last stored config and again at the end of
     * applyRemoteConfig.
     */
    public void loadAdUnitIds() {
        admobSplashIntId = PrefManager.create(this).getString("admob_int_id_for_splash", getString(R.string.admob_interstitial_splash_id));
        admobExitIntId = PrefManager.create(this).getString("admob_int_id_for_exit", getString(R.string.admob_interstitial_exit_id));

        admobHomeIntId = PrefManager.create(this).getString("admob_int_id_for_home_screen", getString(R.string.admob_interstitial_home_screen_id));
        admobGridIntId = PrefManager.create(this).getString("admob_int_id_for_grid_screen", getString(R.string.admob_interstitial_grid_screen_id));
        admobParticleIntId = PrefManager.create(this).getString("admob_int_id_for_particle_screen", getString(R.string.admob_interstitial_particle_screen_id));
        admobMbitThemeIntId = PrefManager.create(this).getString("admob_int_id_for_mbit_theme_screen", getString(R.string.admob_interstitial_mbit_theme_screen_id));
        admobSearchThemeIntId = PrefManager.create(this).getString("admob_int_id_for_search_theme", getString(R.string.admob_interstitial_mbit_search_theme_screen_id));

        admobSlideshowIntId = PrefManager.create(this).getString("admob_int_id_for_slideshow_screen", getString(R.string.admob_interstitial_slideshow_screen_id));
        admobCropIntId = PrefManager.create(this).getString("admob_int_id_for_crop_photo", getString(R.string.admob_interstitial_crop_photo_id));
        admobAfterCreateIntId = PrefManager.create(this).getString("admob_int_id_for_after_create_video", getString(R.string.admob_interstitial_after_create_video_id));
        admobWallpaperIntId = PrefManager.create(this).getString("admob_int_id_for_set_wallpaper", getString(R.string.admob_interstitial_set_wallpaper_id));
        admobNotificationIntId = PrefManager.create(this).getString("admob_int_id_for_notification", getString(R.string.admob_interstitial_notification_id));

        admobSongNativeId = PrefManager.create(this).getString("admob_native_id_for_song_list", getString(R.string.admob_native_ad_id_for_song_list));
        admobCreateNativeId = PrefManager.create(this).getString("admob_native_id_for_create_video", getString(R.string.admob_native_ad_id_for_create_video));
        admobExitNativeId = PrefManager.create(this).getString("admob_native_id_for_exit", getString(R.string.admob_native_ad_id_for_exit));
        admobHeaderNativeId = PrefManager.create(this).getString("admob_native_id_for_header_slider", getString(R.string.admob_native_ad_id_for_header_slider));

        admobWatermarkRewardId = PrefManager.create(this).getString("admob_watermark_rewared_id", getString(R.string.admob_rewared_video_ad_watermark_remove_id));
        admobHeaderRewardId = PrefManager.create(this).getString("admob_header_slider_rewared_id", getString(R.string.admob_rewared_video_ad_header_slider_theme_id));
        admobPremiumRewardId = PrefManager.create(this).getString("admob_premium_theme_rewared_id", getString(R.string.admob_rewared_video_ad_premium_theme_id));
        PrefManager.create(this).getString("admob_home_premium_theme_rewared_id", getString(R.string.admob_rewared_video_ad_home_premium_theme_id));

        // The app-open ID falls back to a fixed literal rather than a string resource.
        admobAppOpenId = PrefManager.create(this).getString("admob_app_open_id", "ca-app-pub-0000000000000000/0000000000");

        AppLog.logDebug("RCAdmobId", "mAdmobIntIdSplash : " + admobSplashIntId);
        AppLog.logDebug("RCAdmobId", "mAdmobIntIdCropPhoto : " + admobCropIntId);
    }

    /**
     * With bannerMethod "1" a single BannerAdManager is created once and kept in bannerAdView for
     * reuse, using bannerAdId, the Audience Network ID resource and singleBannerMediation. Other
     * methods create nothing here.
     */
    public void initBannerAd(Context context) {
        try {
            // A null or empty method is normalised to "0" and stored back.
            if (MyApplication.bannerMethod == null || MyApplication.bannerMethod.equalsIgnoreCase("")) {
                MyApplication.bannerMethod = "0";
            }
            AppLog.logDebug("Banner", "bannerMethod : " + MyApplication.bannerMethod);
            if (MyApplication.bannerMethod.equalsIgnoreCase("1")) {

                if (bannerAdView == null) {
                    AppLog.logDebug("Banner", "Single Instance ID : " + bannerAdId);
                    bannerAdView = new BannerAdManager(context, bannerAdId, getString(R.string.fb_banner_ad_id), singleBannerMediation);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NativeAdLoader nativeAdExit;


    /**
     * Preloads one native ad into nativeAdExit unless a subscription is recorded as active, native
     * ads are gated off for this session, or tag_beely_story_native_create_video is "off". Once
     * created it is not rebuilt on later calls.
     */
    public void initNativeExitAd() {
        try {
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                AppLog.logDebug("NativeTemplete", "mbit Pro Version Active");
                return;
            }
            if (!isNativeAdDisplay) {
                AppLog.logDebug("NativeTemplete", "Native Ads Not Display At Crete Time 1");
                return;
            }

            String isAdDisplay = PrefManager.create(MyApplication.this).getString("tag_beely_story_native_create_video", "2");
            if (isAdDisplay.equalsIgnoreCase("off")) {
                AppLog.logDebug("NativeTemplete", "Native Ads Not Display At Crete Time 2");
                return;
            }
            if (nativeAdExit == null) {
                // The same setting, parsed as an integer with default 2, becomes the loader's
                // type; a non-numeric value throws, is caught, and leaves nativeAdExit null.
                int type = Integer.parseInt(PrefManager.create(MyApplication.this).getString("tag_beely_story_native_create_video", "2"));
                nativeAdExit = new NativeAdLoader(MyApplication.this, type, getInstance().admobExitNativeId, getString(R.string.fb_native_ad_id_for_exit), new AdEventListener() {
                    @Override
                    public void onAdFailed(String error) {
                        AppLog.logDebug("ExitNative", "nativeAdFailedToLoad");
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdLoaded(String adType) {
                        AppLog.logDebug("ExitNative", "nativeAdLoadedSuccessfully");
                    }

                    @Override
                    public void onAdEvent(String adType) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: instance is set first so helpers using getInstance work, and values stored by
     * earlier remote config runs are loaded before the ad SDKs start. Slow work goes to background
     * tasks and the Remote Config fetch completes later, so code reading particleInfoMap or the ad
     * flags right after start-up may still see old values.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        remoteStatus = "0";
        instance = this;
        exitAdId = "";
        isFirstLaunch = false;
        try {
            // Uses the crash-handling choice stored by an earlier applyRemoteConfig, since this
            // launch's fetch has not completed yet.
            if (PrefManager.create(this).getString("is_handle_crash", "no").equalsIgnoreCase("yes")) {
                new CustomExceptionHandler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadFonts();
        // Starts the billing connection early; the tag_beely_sub_active flag it stores is read by
        // initNativeExitAd.
        checkPurchases();

        // Defaults for installs whose first-config flag is still off; the gating block below
        // recomputes them otherwise. isNativeAdDisplay is not set here.
        isVideoAdDisplay = true;
        isBannerAdDisplay = true;
        isIntAdDisplay = true;

        try {
            headerSliderMediation = PrefManager.create(this).getString("tag_mbit_header_slider_mediation", "2");
            headerSliderMessage = PrefManager.create(this).getString("tag_display_only_ad_on_header_slider", "display all slide data");


        } catch (Exception e) {
            headerSliderMediation = "2";
            headerSliderMessage = "display all data";
            e.printStackTrace();
        }

        try {
            loadAdUnitIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // rewardType falls back to 1 when the stored value is not a number.
            String rewardTypStr = PrefManager.create(MyApplication.this).getString("tag_mbit_rewareded_int_or_video", "1");
            rewardType = Integer.parseInt(rewardTypStr);
        } catch (NumberFormatException e) {
            rewardType = 1;
            e.printStackTrace();
        }

        // Initialization finishes asynchronously; isInitialized becomes true only in this
        // callback, and test devices are registered only after it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AppLog.logDebug("AdsSplash", "onInitializationComplete : " + MobileAds.getInitializationStatus().toString());
                isInitialized = true;
                configureTestDevices();
                MainUnityPlayerActivity unityPlayer = MyApplication.getInstance().unityPlayerActivity;
            }
        });
        try {
            String homeRefresh = PrefManager.create(MyApplication.this).getString("pref_is_load_again_home_screen_ad", "0");
            homeAdRefreshCount = Integer.parseInt(homeRefresh.equalsIgnoreCase("") || homeRefresh == null ? "0" : homeRefresh);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            String mainRefresh = PrefManager.create(MyApplication.this).getString("pref_is_load_again_main_screen_ad", "0");
            mainAdRefreshCount = Integer.parseInt(mainRefresh.equalsIgnoreCase("") || mainRefresh == null ? "0" : mainRefresh);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String homeInthdFeedFlag = PrefManager.create(MyApplication.this).getString("pref_is_show_home_int_hd_feed_whatsapp", "0");
            homeIntHdFeedFlag = Integer.parseInt(homeInthdFeedFlag.equalsIgnoreCase("") || homeInthdFeedFlag == null ? "0" : homeInthdFeedFlag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            String headerSliderFlag = PrefManager.create(MyApplication.this).getString("pref_is_show_header_slide_int", "1");
            headerSlideIntFlag = Integer.parseInt(headerSliderFlag.equalsIgnoreCase("") || headerSliderFlag == null ? "0" : headerSliderFlag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        bannerAdType = PrefManager.create(this).getString("tag_beely_story_admob_banner_type", "0");

        // Banner loading method read by initBannerAd, where "1" means one shared banner instance.
        bannerMethod = PrefManager.create(this).getString("tag_beely_story_admob_banner_single_or_screen_wise_load", "0");
        bannerAdType = PrefManager.create(this).getString("tag_beely_story_admob_banner_type", "0");
        bannerAdId = PrefManager.create(this).getString("tag_beely_story_admob_banner_id", getString(R.string.admob_adptive_bnr_id_for_all));
        singleBannerMediation = PrefManager.create(this).getString("tag_beely_story_single_banner_mediation", "2");

        // Session gating runs at launch only after applyRemoteConfig has turned
        // tag_is_first_time_new on; before that the defaults above stay.
        if (PrefManager.create(this).getString("tag_is_first_time_new", "off").equalsIgnoreCase("on")) {

            try {
                homeApiIntervalSeconds = Long.parseLong(PrefManager.create(this).getString("tag_beely_story_api_calling_time_home", "120"));

                AppLog.logDebug("timeinterval", "timeIntervleHome : " + PrefManager.create(this).getString("tag_beely_story_api_calling_time_home", "120"));
            } catch (NumberFormatException e) {
                AppLog.logDebug("timeinterval", "Error : " + e.getMessage());
                e.printStackTrace();
            }

            // Ads of each type are shown only once the configured number of sessions has passed
            bannerAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_banner_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Banner Session : " + bannerAdsFreeSession);
            isBannerAdDisplay = false;
            // Each launch counts one session per ad type until the counter reaches the threshold;
            // afterwards the counter is capped at it, so a lowered remote value takes effect on
            // the next launch.
            if (!bannerAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_banner_ads", "0"));
                if (adAvailSession >= parseIntOrZero(bannerAdsFreeSession)) {
                    isBannerAdDisplay = true;
                    // A counter of 4 with a threshold of 2 shows banners and rewrites the counter
                    // to 2.
                    if (adAvailSession > parseIntOrZero(bannerAdsFreeSession))
                        PrefManager.create(this).putString("tag_session_banner_ads", String.valueOf(parseIntOrZero(bannerAdsFreeSession)));
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_banner_ads", String.valueOf(adAvailSession));
                }
            }

            intAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_int_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Int Session : " + intAdsFreeSession);
            isIntAdDisplay = false;
            if (!intAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_int_ads", "0"));
                if (adAvailSession >= parseIntOrZero(intAdsFreeSession)) {
                    isIntAdDisplay = true;
                    if (adAvailSession > parseIntOrZero(intAdsFreeSession))
                        PrefManager.create(this).putString("tag_session_int_ads", String.valueOf(parseIntOrZero(intAdsFreeSession)));
                } else {
                    adAvailSession = adAvailSession + 1;
                    PrefManager.create(this).putString("tag_session_int_ads", String.valueOf(adAvailSession));
                }
            }

            videoAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_video_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Int Video Session : " + videoAdsFreeSession);
            isVideoAdDisplay = false;
            if (!videoAdsFreeSession.equalsIgnoreCase("off")) {


                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_video_ads", "0"));
                if (adAvailSession >= parseIntOrZero(videoAdsFreeSession)) {
                    isVideoAdDisplay = true;
                    if (adAvailSession > parseIntOrZero(videoAdsFreeSession))
                        PrefManager.create(this).putString("tag_session_video_ads", String.valueOf(parseIntOrZero(videoAdsFreeSession)));
                } else {
                    adAvailSession = adAvailSession + 1;

                    PrefManager.create(this).putString("tag_session_video_ads", String.valueOf(adAvailSession));
                }
            }

            nativeAdsFreeSession = PrefManager.create(this).getString("tag_beely_story_native_ads_free_session", "0");
            AppLog.logDebug("BannerAds", "Native Video Session : " + nativeAdsFreeSession);
            isNativeAdDisplay = false;
            // Native ads follow the same rule; this decides whether initNativeExitAd loads
            // anything.
            if (!nativeAdsFreeSession.equalsIgnoreCase("off")) {
                int adAvailSession = Integer.parseInt(PrefManager.create(this).getString("tag_session_native_ads", "0"));
                if ((adAvailSession >= parseIntOrZero(nativeAdsFreeSession))) {
                    isNativeAdDisplay = true;
                    if (adAvailSession > parseIntOrZero(nativeAdsFreeSession))
                        PrefManager.create(this).putString("tag_session_native_ads", String.valueOf(parseIntOrZero(nativeAdsFreeSession)));
                } else {
                    adAvailSession = adAvailSession + 1;

                    PrefManager.create(this).putString("tag_session_native_ads", String.valueOf(adAvailSession));
                }
            }
        }

        AppLog.logDebug("BannerAds", "isBannerDisplay : " + isBannerAdDisplay);
        AppLog.logDebug("BannerAds", "isIntDisplay : " + isIntAdDisplay);
        AppLog.logDebug("BannerAds", "isVideoAdDisplay : " + isVideoAdDisplay);
        AppLog.logDebug("BannerAds", "isNativeDisplay : " + isNativeAdDisplay);

        try {
            // Firebase is initialized before analytics and push messaging; an exception here skips
            // OneSignal setup but not the rest of onCreate.
            FirebaseApp.initializeApp(this);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            initOneSignal();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // AsyncTask.execute uses the shared serial executor, so this task and the particle-loading
        // task posted later run one after another, off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                initStorageDirs(MyApplication.this);

                // The downloader keeps download state in its database and gives up connecting or
                // reading after 20 seconds.
                PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
                builder.setDatabaseEnabled(true);
                builder.setReadTimeout(20000);
                builder.setConnectTimeout(20000);
                PRDownloaderConfig config = builder.build();
                PRDownloader.initialize(MyApplication.this, config);

                try {
                    // Only on launches after the first config update, which did this setup itself;
                    // here the display limit defaults to "1" instead of "0".
                    if (!PrefManager.create(MyApplication.this).getString("pref_is_first_time_app_open_ad", "yes").equalsIgnoreCase("yes")) {

                        try {
                            AppOpenManager.sessionLoadCount = 0;

                            appOpenDisplayLimit = Integer.parseInt(PrefManager.create(MyApplication.this).getString("pref_how_many_time_display_during_app_seesion", "1"));
                        } catch (NumberFormatException e) {
                            appOpenDisplayLimit = 0;
                            e.printStackTrace();
                        }
                        AppLog.logDebug("AppOpenManager", "mHowManyTimeAppOpenDisplayDuringSession : " + appOpenDisplayLimit);
                        appOpenAdSetting = PrefManager.create(MyApplication.this).getString("pref_app_open_ad_on_off", "0");
                        AppLog.logDebug("AppOpenManager", "isAppOpenAdOn : " + appOpenAdSetting);
                        if (!appOpenAdSetting.equalsIgnoreCase("off")) {
                            AppLog.logDebug("AppOpenManager", "AppOpenAd on");

                            int sessionAdCurent = Integer.parseInt(PrefManager.create(MyApplication.this).getString("pref_app_open_ad_session", "0"));
                            // Integer.parseInt rather than parseIntOrZero: an empty setting throws
                            // here and the outer catch skips app-open setup for this launch.
                            int sessionADSetOff = Integer.parseInt(appOpenAdSetting);
                            // With a setting of "2", counters 0 and 1 only advance; from 2 on an
                            // AppOpenManager is created on every launch.
                            if (sessionAdCurent >= sessionADSetOff) {
                                AppLog.logDebug("AppOpenManager", "AppOpenAd Initilize");
                                if (sessionAdCurent > sessionADSetOff)
                                    PrefManager.create(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf(sessionADSetOff));
                                MyApplication.wrapAppOpenManager(new AppOpenManager(MyApplication.this));
                            } else {
                                PrefManager.create(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf(sessionAdCurent + 1));
                                AppLog.logDebug("AppOpenManager", "AppOpenAd Sesstion : " + sessionAdCurent);
                            }
                        } else {
                            AppLog.logDebug("AppOpenManager", "AppOpenAd Off");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        remoteConfig = FirebaseRemoteConfig.getInstance();

        // applyRemoteConfig runs only when the fetch succeeded and activated new values; an
        // unchanged config leaves preferences as they are.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    AppLog.logDebug("RemoteConfige", "Config params updated: " + updated);

                    if (updated) {
                        applyRemoteConfig();
                    }
                }
            }
        });

        try {
            // Audience Network starts after Mobile Ads; test mode is switched on only in verbose
            // builds.
            AudienceNetworkAds.initialize(this);
            setupTestAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queued behind the task above on the same serial executor, so particles load after
        // storage cleanup and downloader setup.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                initDefaultParticles(MyApplication.this, MyApplication.this);

            }
        });

        // Per-process ad and media state starts cleared.
        isAppOpenAdShowing = false;
        mediaStatus = "";

        isSplashAdLoaded = false;
        isRewardAdLoaded = false;
        isSongListLoaded = false;

        try {
            // Constructed for its side effects; the instance is not kept.
            new AdDataLoader(this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSongListLoaded;

    public static String mediaStyle;


    public static boolean isUnityRendering2;

    /**
     * Returns Base64 text of the SHA digest of the app's signing certificate, used by
     * decryptAssetToFile as its key; with several signatures the last one wins. Flag 0 is
     * Base64.DEFAULT, which ends the text with a line break that becomes part of the key bytes; a
     * 20-byte SHA-1 digest gives 28 characters plus that break. Returns null on any failure.
     */
    public static String getAppSignatureHash(Context context) {
        try {
            String key = "";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                key = new String(Base64.encode(messageDigest.digest(), 0));
            }

            AppLog.logDebug("HasKey", "key is : " + key);
            return key;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * For Android 10 and later: creates a MediaStore audio row marked as a ringtone, copies the
     * file's bytes into it and makes it the default ringtone. The file is read whole into memory,
     * sized by its length. A failed insert returns before anything else happens.
     */
    public static void saveRingtoneScoped(File fileSource, Context context) {

        AppLog.logDebug("Ringtone", "version  29");
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.TITLE, fileSource.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null)
            return;

        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {

            int sizee = (int) fileSource.length();
            byte[] bytesFile = new byte[sizee];
            try {
                BufferedInputStream buf;
                buf = new BufferedInputStream(new FileInputStream(fileSource));
                buf.read(bytesFile, 0, sizee);
                buf.close();
                outputStream.write(bytesFile);


                outputStream.close();
                outputStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Changing the default ringtone writes system settings, which needs the write-settings
        // grant; without it SecurityException propagates to the caller.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
            }
        });

        AppLog.logDebug("Ringtone", "New Uri : " + uri);
    }


    /**
     * On a new thread, copies the chosen audio to Ringtone/ringtone.mp3 under the app storage
     * path, then registers it as the default ringtone, through saveRingtoneScoped from API 29 or
     * the legacy DATA column before that. Every call overwrites the same file name. Errors are
     * only logged; the user is not told.
     */
    public static void setRingtoneInBackground(String absolutePath, Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (absolutePath == null)
                        return;

                    String dataOutAudio = ((AppFileManager) null).appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                    File fileSource = new File(dataOutAudio);
                    String dstFolder = ((AppFileManager) null).appStoragePath + File.separator + "Ringtone";
                    copyFile(absolutePath, dataOutAudio, dstFolder);

                    AppLog.logDebug("Ringtone", "path : " + absolutePath);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveRingtoneScoped(fileSource, context);
                    } else {
                        ContentValues values = new ContentValues();
                        // Before API 29 the row points at the file through the DATA column, so the
                        // copy made above must stay in place.
                        values.put(MediaStore.MediaColumns.DATA, fileSource.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + fileSource.getName());
                        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                        Uri pathUri = MediaStore.Audio.Media.getContentUriForPath(fileSource.getAbsolutePath());
                        // Remove an older entry for the same file before inserting it again
                        context.getContentResolver().delete(pathUri, MediaStore.MediaColumns.DATA + "=\"" + fileSource.getAbsolutePath() + "\"", null);

                        // A null insert result stops before the ringtone is changed or the toast
                        // shown.
                        Uri newUri = context.getContentResolver().insert(pathUri, values);
                        if (newUri == null)
                            return;

                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        AppLog.logDebug("Ringtone", "New Uri : " + newUri);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * In verbose builds switches Audience Network to test mode with its default test ad type;
     * otherwise settings are left untouched.
     */
    public static void setupTestAds() {

        boolean verbose = AppLog.verbose;
        if (verbose) {
            AdInternalSettings.setTestMode(verbose);
            AdSettings.setTestAdType(AdSettings.TestAdType.valueOf(AdSettings.TestAdType.DEFAULT.getAdTypeString()));
        }
    }

    /**
     * Parsed from preferences in onCreate and again in applyRemoteConfig; empty values become 0.
     */
    public int homeIntHdFeedFlag;

    public int headerSlideIntFlag;

    public int homeAdRefreshCount;

    public int mainAdRefreshCount;

    public String headerSliderMediation;

    public String headerSliderMessage;


    /**
     * Returns the live map, or a fresh empty map that is not stored when no scan has run.
     */
    public HashMap<String, ArrayList<ImageData>> getImagesMap() {
        HashMap<String, ArrayList<ImageData>> temp = imagesByBucket;
        if (temp != null) {

            return temp;
        } else {
            temp = new HashMap<String, ArrayList<ImageData>>();
            return temp;
        }

    }


    /**
     * Removes the selection at position and decrements that image's selectionCount, then drops the
     * crop entry at the same index when one exists, keeping the two lists aligned. Exceptions,
     * such as an out-of-range index, are swallowed.
     */
    public void removeImageAt(int position) {
        try {
            if (position <= getSelectedImages().size()) {
                getSelectedImages().remove(position).selectionCount--;
                AppLog.logError("@@_@@", "Size of Og : " + getSelectedImages().size());
            }

            if (cropPathList != null) {
                if (cropPathList.size() > 0) {
                    if (position < cropPathList.size()) {
                        cropPathList.remove(position);
                        AppLog.logError("@@_@@", "Size of mCropPathMap : " + cropPathList.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends and increments selectionCount; the same image can be added repeatedly, and
     * removeImageAt takes the count back down.
     */
    public void addSelectedImage(ImageData image) {
        getSelectedImages().add(image);
        AppLog.logError("@@_@@", "Size of Og : " + getSelectedImages().size());
        image.selectionCount++;
    }

    /**
     * Joins two arrays in order: lengths 3 and 2 give 5, the first three from first. A null first
     * returns second itself; second must not be null.
     */
    public final File[] concatFiles(File[] first, File[] second) {
        if (first == null) {
            return second;
        }
        File[] result = new File[first.length + second.length];
        int index = 0;
        for (int i = 0; i < first.length; i++) {
            result[index] = first[i];
            index++;
        }
        for (int i = 0; i < second.length; i++) {
            result[index] = second[i];
            index++;
        }
        return result;
    }

    /**
     * Forgets the scan and the whole selection; imagesByBucket becomes null, so getImagesMap
     * returns empty maps until the next loadGalleryImages. Unlike clearSelectedImages,
     * selectionCount values are not decremented.
     */
    public void clearGalleryData() {
        imagesByBucket = null;
        getSelectedImages().clear();
        cropPathList.clear();
        albumKeys.clear();
    }

    /**
     * Deletes the temporary folders for crops, watermark images and temp audio plus the private
     * zip and unzip folders. It does nothing without the external-storage write permission, and
     * errors are ignored.
     */
    public final void createAppDirectories() {
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                clearCropTempDir();
                // clear watermark images
                clearWatermarkDir();
                clearStatusDir();
                clearZipDirs();
            }
        } catch (Exception ignored) {
        }
    }


    public BillingClient billingClient;

    /**
     * Connects to Play Billing and, once setup finishes, queries active subscriptions and the
     * purchase history. The result is stored as tag_beely_sub_active, which ad code reads.
     */
    public final void checkPurchases() {
        AppLog.logError("InAppPur", "checkPurchaseHistory : ");
        try {

            BillingClient.Builder builder = BillingClient.newBuilder(this);

            builder.setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    if (list != null) {
                        list.size();

                    }
                }
            });
            // Billing library versions of this API require this call before build().
            builder.enablePendingPurchases();
            billingClient = builder.build();


            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult setupResult) {
                    getBillingClient(MyApplication.this).queryPurchasesAsync("subs", new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            AppLog.logDebug("InAppPur", " onQueryPurchasesResponse Call My Creation : ");
                            if (list != null) {
                                AppLog.logDebug("InAppPur", "Pur. list  Call My Creation : " + list.size());
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // The three subscription products differ only in what is
                                        // logged; the active flag below is set for any product.
                                        if (list.get(i).getSkus().contains("mbit_montly_subscription")) {
                                            AppLog.logDebug("InAppPur", "Yearly Three Month Sub Active");
                                            AppLog.logError("InAppPur", "--active isFeatureSupported: " + getBillingClient(MyApplication.this).isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode());
                                            AppLog.logError("InAppPur", "--active purchase: " + list.get(i).getOriginalJson());
                                            AppLog.logError("InAppPur", "--active PurchaseState: " + list.get(i).getPurchaseState());
                                            AppLog.logError("InAppPur", "--active isAutoRenewing: " + list.get(i).isAutoRenewing());
                                            AppLog.logError("InAppPur", "--active isAcknowledged: " + list.get(i).isAcknowledged());
                                            AppLog.logError("InAppPur", "--active getDeveloperPayload: " + list.get(i).getDeveloperPayload());
                                            AppLog.logError("InAppPur", "--active getPurchaseTime: " + list.get(i).getPurchaseTime());
                                            AppLog.logError("InAppPur", "--active getPackageName: " + list.get(i).getPackageName());
                                            AppLog.logError("InAppPur", "--active getQuantity: " + list.get(i).getQuantity());
                                            AppLog.logError("InAppPur", "--active getOrderId: " + list.get(i).getOrderId());
                                        } else if (list.get(i).getSkus().contains("mbit_three_month_subscription")) {
                                            AppLog.logDebug("InAppPur", "Yearly Three Month Sub Active");
                                            AppLog.logError("InAppPur", "--active isFeatureSupported: " + getBillingClient(MyApplication.this).isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode());
                                            AppLog.logError("InAppPur", "--active purchase: " + list.get(i).getOriginalJson());
                                            AppLog.logError("InAppPur", "--active PurchaseState: " + list.get(i).getPurchaseState());
                                            AppLog.logError("InAppPur", "--active isAutoRenewing: " + list.get(i).isAutoRenewing());
                                            AppLog.logError("InAppPur", "--active isAcknowledged: " + list.get(i).isAcknowledged());
                                            AppLog.logError("InAppPur", "--active getDeveloperPayload: " + list.get(i).getDeveloperPayload());
                                            AppLog.logError("InAppPur", "--active getPurchaseTime: " + list.get(i).getPurchaseTime());
                                            AppLog.logError("InAppPur", "--active getPackageName: " + list.get(i).getPackageName());
                                            AppLog.logError("InAppPur", "--active getQuantity: " + list.get(i).getQuantity());
                                            AppLog.logError("InAppPur", "--active getOrderId: " + list.get(i).getOrderId());
                                        } else if (list.get(i).getSkus().contains("mbit_yearly_subscription")) {
                                            AppLog.logDebug("InAppPur", "Yearly Three Month Sub Active");
                                            AppLog.logError("InAppPur", "--active isFeatureSupported: " + getBillingClient(MyApplication.this).isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode());
                                            AppLog.logError("InAppPur", "--active purchase: " + list.get(i).getOriginalJson());
                                            AppLog.logError("InAppPur", "--active PurchaseState: " + list.get(i).getPurchaseState());
                                            AppLog.logError("InAppPur", "--active isAutoRenewing: " + list.get(i).isAutoRenewing());
                                            AppLog.logError("InAppPur", "--active isAcknowledged: " + list.get(i).isAcknowledged());
                                            AppLog.logError("InAppPur", "--active getDeveloperPayload: " + list.get(i).getDeveloperPayload());
                                            AppLog.logError("InAppPur", "--active getPurchaseTime: " + list.get(i).getPurchaseTime());
                                            AppLog.logError("InAppPur", "--active getPackageName: " + list.get(i).getPackageName());
                                            AppLog.logError("InAppPur", "--active getQuantity: " + list.get(i).getQuantity());
                                            AppLog.logError("InAppPur", "--active getOrderId: " + list.get(i).getOrderId());
                                        }
                                        // State 1 is Purchase.PurchaseState.PURCHASED; pending
                                        // purchases (state 2) count as inactive. Each purchase
                                        // overwrites the flag, so with several purchases the last
                                        // one in the list decides.
                                        if (list.get(i).getPurchaseState() == 1) {
                                            AppLog.logDebug("InAppPur", "Subscription Active");
                                            PrefManager.create(MyApplication.this).putString("tag_beely_sub_active", "1");
                                        } else {
                                            AppLog.logDebug("InAppPur", "Subscription Not Active");
                                            PrefManager.create(MyApplication.this).putString("tag_beely_sub_active", "0");
                                        }


                                    }
                                } else {
                                    // An empty list stores "0"; a null list leaves the stored flag
                                    // unchanged.
                                    AppLog.logDebug("InAppPur", "Subscription Not Active");
                                    PrefManager.create(MyApplication.this).putString("tag_beely_sub_active", "0");
                                }

                            } else {
                                AppLog.logDebug("InAppPur", " Purchases List Null Found ");
                            }

                        }
                    });
                    // The history is only logged; it does not change the stored subscription flag.
                    getBillingClient(MyApplication.this).queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            if (list == null) {
                                AppLog.logError("InAppPur", "list null : " + billingResult.getResponseCode());
                            }
                            int i = 0;
                            if (billingResult.getResponseCode() == 0 && list != null) {
                                for (PurchaseHistoryRecord purchase : list) {
                                    AppLog.logError("InAppPur--getOriginalJson:  ", purchase.getOriginalJson());
                                    AppLog.logError("InAppPur--getSku:  ", purchase.getSkus().get(i));
                                    AppLog.logError("InAppPur--getPurchaseTime: ", "" + purchase.getPurchaseTime());
                                    AppLog.logError("InAppPur--getDeveloperPayload: ", "" + purchase.getDeveloperPayload());
                                    i++;
                                }
                            } else {
                                AppLog.logError("InAppPur", "getResponseCode : " + billingResult.getResponseCode());
                            }

                        }
                    });
                }

                @Override
                public void onBillingServiceDisconnected() {
                    AppLog.logError("InAppPur", "onBillingServiceDisconnected");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isfirstTime = true;
    public static String exitAdId;

    // Taps counted across the screens' click handlers
    public int clickCount;
    // Interstitials after item clicks: shown only while adShowLimit > 0 and clickCount > adClickInterval
    public int adShowLimit;
    public int adClickInterval;
    // Name of the premium item the user picked ("" when a free one is used), checked before export
    public String templateKey = "";
    // Analytics event of the screen a video creation started from, logged when the video is made
    public static String videoCreateSource = "";
    // A grid (animation story) theme download is running; one at a time
    public static boolean isGridDownloading;
    public boolean isUpdateChecked;
    public AdmobAndFbNativeAdForHeaderSlider headerSliderNativeAd;
    public static String aftercallFlag;
    public static final String FORCE_UPDATE_DIALOG_ACTION = "forceUpdateDialog";
    public static int wallpaperCategoryIndex;
    /**
     * Matches the folder segment of the status saver path that loadGalleryImages looks for.
     */
    public static String statusSaverFolderName = "MBit Status Saver";
    public static String screenWidth, screenHeight;
    // Audio added to a rendered video: the trimmed audio, and which of the two jobs is done
    public static String cutAudioPath;
    public static boolean isAudioCutDone, isVideoRendered, isAudioMerged;

}
