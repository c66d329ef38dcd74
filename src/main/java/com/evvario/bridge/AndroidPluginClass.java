/*
 * Static entry points that take a Context, mostly the running MainUnityPlayerActivity, and answer
 * back to the Unity scene through UnityPlayer.UnitySendMessage. Video completion runs in order:
 * LoadIntAds builds the interstitial, LoadVideo stores adContext and calls ShowIntAd, and
 * finishCreation runs either directly or from the interstitial's dismiss listener, which reads
 * adContext. Audio handling shares audioFileName: WithAudiocreateVideo and createVideo set it, and
 * RefressGellary builds the file path it scans from it. Dialogs, toasts and window flags are
 * always changed inside runOnUiThread, while the static fields are written from whatever thread
 * calls in.
 */
package com.evvario.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.ads.PrefManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.render.engine.VideoRenderer;
import app.dialogs.BackFromPreviewDialog;
import app.dialogs.RewardedVideoDialog;
import app.ui.textentry.DynamicTextEntryDialog;
import app.ui.textentry.SlideshowTextEntryDialog;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Only static members, so every caller shares the same adContext, songContext, audioFileName and
 * interstitialAd.
 */
public class AndroidPluginClass {
    /**
     * adContext is written by LoadVideo and read later by ShowIntAd and by the dismiss listener
     * built in LoadIntAds; songContext is written on the UI thread by prepareSongForCreateVideo.
     */
    public static Context adContext, songContext;
    /**
     * Holds a file name, not a path; RefressGellary prefixes it with MyApplication.appFolder, so
     * it must name a file that sits directly in that folder.
     */
    public static String audioFileName = "";
    /**
     * Null until LoadIntAds succeeds, and every later successful call replaces it; ShowIntAd
     * treats null as no ad and finishes at once.
     */
    public static InterstitialMediation interstitialAd;
    private static Handler footerEnableHandler;

    /**
     * Cleanup of the crop temp folder and game captures comes first, and any exception there is
     * only printed, so analytics and the ad or finish step still run.
     */
    public static void LoadVideo(Context mContext) {
        AppLog.logInfo("LoadVideo", " LoadVideo call");
        try {
            MyApplication.getInstance().deleteRecursive(new File(MyApplication.appFolderPath + File.separator + "CropTempImg" + File.separator));
            MyApplication.getInstance().deleteGameCaptures();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty videoCreateSource skips all logging. Otherwise the raw
                    // value is logged as its own event, then at most one grouped total. Matching
                    // ignores case, so "home_grid_video_create" also logs Total_Grid_Video_Create,
                    // while an unmatched value logs only the raw event.
                    if (MyApplication.videoCreateSource != null && !MyApplication.videoCreateSource.equalsIgnoreCase("")) {
                        MyApplication.getInstance().logAnalyticsEvent(MyApplication.videoCreateSource, new Bundle());

                        if (MyApplication.videoCreateSource.equalsIgnoreCase("Home_Grid_Video_Create") || MyApplication.videoCreateSource.equalsIgnoreCase("SeeAll_Grid_Video_Create")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_Grid_Video_Create", new Bundle());
                        } else if (MyApplication.videoCreateSource.equalsIgnoreCase("Home_Particle_Video_Create") || MyApplication.videoCreateSource.equalsIgnoreCase("SeeAll_Particle_Video_Create")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_Particle_Video_Create", new Bundle());
                        } else if (MyApplication.videoCreateSource.equalsIgnoreCase("Home_MBit_Song_Video_Create") || MyApplication.videoCreateSource.equalsIgnoreCase("SeeAll_MBit_Song_Video_Create") || MyApplication.videoCreateSource.equalsIgnoreCase("Search_MBit_Song_Video_Create")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_MBit_Song_Video_Create", new Bundle());
                        } else if (MyApplication.videoCreateSource.equalsIgnoreCase("Whatsapp_image_editing") || MyApplication.videoCreateSource.equalsIgnoreCase("Whatsapp_video_editing")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_Whatsapp_Video_Create", new Bundle());
                        } else if (MyApplication.videoCreateSource.equalsIgnoreCase("insta_video_editing") || MyApplication.videoCreateSource.equalsIgnoreCase("insta_image_editing")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_insta_Video_Create", new Bundle());
                        } else if (MyApplication.videoCreateSource.equalsIgnoreCase("FB_image_editing") || MyApplication.videoCreateSource.equalsIgnoreCase("FB_video_editing")) {
                            MyApplication.getInstance().logAnalyticsEvent("Total_fb_Video_Create", new Bundle());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Must be stored before ShowIntAd, because both it and the ad's dismiss callback
                // pass adContext to finishCreation.
                adContext = mContext;
                ShowIntAd();
            }
        });
    }

    // Shows the interstitial if one was loaded, otherwise opens the created video directly
    public static void ShowIntAd() {
        // Both conditions are needed: the app-wide isIntAdDisplay flag and an instance built by
        // LoadIntAds. When the ad is shown, the finish step comes from the AdDismissListener given
        // in LoadIntAds rather than from here.
        if (MyApplication.isIntAdDisplay && interstitialAd != null) {
            interstitialAd.showAd();
        } else {
           finishCreation(adContext);
        }

    }

    /**
     * Moves by copying bytes through FileChannel.transferTo into a file of the same name under
     * targetDir, overwriting any existing file there, then deleting the source. Because it copies
     * instead of renaming, it does not depend on both folders being on the same volume. If opening
     * or copying throws, the delete is never reached and the IOException goes to the caller.
     */
    private static void moveFile(File sourceFile, File targetDir) throws IOException {

        File targetFile = new File(targetDir, sourceFile.getName());

        FileChannel outChannel = null;
        FileChannel inChannel = null;
        try {
            outChannel = new FileOutputStream(targetFile).getChannel();
            inChannel = new FileInputStream(sourceFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();

            // delete the original file
            sourceFile.delete();

        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * The path comes only from appFolder plus audioFileName, so it scans whatever file the last
     * WithAudiocreateVideo or createVideo call named. It also clears the String cropTempPath on the
     * MyApplication instance.
     */
    public static void RefressGellary(Context mContext, String idd) {
        String filePath = MyApplication.appFolder.getPath() + File.separator + audioFileName;
        AppLog.logInfo("LoadVideo", " RefressGellary call : " + filePath);
        MyApplication.getInstance().cropTempPath = "";
        try {
            // scanFile returns at once and indexes the file in the background; the callback only
            // logs the path and the resulting content Uri.
            MediaScannerConnection.scanFile(mContext,
                    new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                            AppLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * songPath is a name relative to folderPath, and the moved file keeps that name in appFolder,
     * which is why storing songPath as audioFileName lets RefressGellary find it later.
     */
    public static void WithAudiocreateVideo(final Context mContext, String folderPath, String songPath) {

        AppLog.logError("WithAudiocreateVideo", folderPath);
        AppLog.logError("WithAudiocreateVideo", songPath);
        AppLog.logError("WithAudiocreateVideo", "exist :  " + new File(folderPath, songPath).exists());

        try {
            // audioFileName and the "addAudioSuccess" message follow the move, so on IOException
            // neither happens and Unity gets no reply.
            moveFile(new File(folderPath, songPath), MyApplication.appFolder);
            audioFileName = songPath;
            UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as RefressGellary, but the caller supplies the full path instead of it being built
     * from audioFileName.
     */
    public static void RefressGellaryAftrtMove(Context mContext, String filePath) {
        AppLog.logInfo("LoadVideo", " RefressGellary call : " + filePath);
        try {
            MyApplication.getInstance().cropTempPath = "";
            MediaScannerConnection.scanFile(mContext,
                    new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                            AppLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is passed unchanged to SlideshowTextEntryDialog; mContext must be a
     * MainUnityPlayerActivity, since its support FragmentManager hosts the dialog.
     */
    public static void SetTextData(Context mContext, String text) {
        AppLog.logError("SetTextData", "call");
        final Context context = mContext;
        final String cmd = text;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SlideshowTextEntryDialog.newInstance(cmd).show(((MainUnityPlayerActivity) context).getSupportFragmentManager(), "EditTextDialogSlidShow");
            }
        });
    }

    public static void LaunchHomeScreen(Context context) {
    }

    /**
     * Shows the rewarded-video dialog with a fixed title, empty id and name, and flags false and
     * true; what those flags select is decided inside RewardedVideoDialog.
     */
    public static void RemoveWaterMark(Context mContext) {
        RewardedVideoDialog.newInstance("Wana Remove Watermark", "", "", false, true).show(((MainUnityPlayerActivity) mContext).getSupportFragmentManager(),
                "RewardVideoConfirmDailog");
    }

    /**
     * The "tag_beely_sub_active" pref defaults to "0"; only "1", in any case, skips the dialog. In
     * that case UnlockTransition is sent before LoadTransitionWithID, both with the same id.
     */
    public static void WatchVideoForTransition(Context mContext, String id, String name) {
        PrefManager sp = PrefManager.create(mContext);
        String proUser = sp.getString("tag_beely_sub_active", "0");
        if (proUser.equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockTransition", id);
            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", id);
        } else {
            RewardedVideoDialog dialog = RewardedVideoDialog.newInstance("Transition", id, name, false, false);
            dialog.show(((MainUnityPlayerActivity) mContext).getSupportFragmentManager(),
                    "RewardVideoConfirmDailog");
        }
    }

    /**
     * Mirrors WatchVideoForTransition with Filter messages; the only other difference is the
     * dialog's fourth argument, true here instead of false.
     */
    public static void WatchVideoForFilter(Context mContext, String id, String name) {
        PrefManager sp = PrefManager.create(mContext);
        String proUser = sp.getString("tag_beely_sub_active", "0");
        if (proUser.equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockFilter", id);
            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", id);
        } else {
            RewardedVideoDialog dialog = RewardedVideoDialog.newInstance("Filter", id, name, true, false);
            dialog.show(((MainUnityPlayerActivity) mContext).getSupportFragmentManager(),
                    "RewardVideoConfirmDailog");
        }
    }

    /**
     * Only shows a centered short toast; it neither cancels the export nor navigates.
     */
    public static void BackClickFromExport(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, "Please wait, Video creating process running!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });

    }

    /**
     * Sets FLAG_NOT_TOUCHABLE on the window of MyApplication's unityPlayerActivity, not on
     * mContext, so the whole window stops taking touches until EnableFooter clears it.
     */
    public static void DisableFooter(Context mContext, String s) {
        AppLog.logError("DisableFooter", "DisableFooter call");
        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (footerEnableHandler != null) {
                        footerEnableHandler.removeCallbacksAndMessages(null);
                    }
                    MyApplication.getInstance().unityPlayerActivity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The clear is delayed 250 ms, so touches stay blocked that long. If DisableFooter runs inside
     * the delay, for example Enable at 0 ms and Disable at 100 ms, the pending clear is dropped
     * and the window stays untouchable.
     */
    public static void EnableFooter(Context mContext, String s) {
        AppLog.logError("DisableFooter", "EnableFooter call");
        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A Handler made with no Looper argument binds to the current thread's Looper,
                // which is the main one here because this runs inside runOnUiThread.
                if (footerEnableHandler == null) {
                    footerEnableHandler = new Handler();
                }
                footerEnableHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            MyApplication.getInstance().unityPlayerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 250);

            }
        });

    }

    /**
     * Same as SetTextData but opens DynamicTextEntryDialog under the "EditTextDialog" tag;
     * mContext must again be a MainUnityPlayerActivity.
     */
    public static void EditInput(final Context mContext, String text) {
        final String cmd = text;
        final Context context = mContext;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DynamicTextEntryDialog.newInstance(cmd).show(((MainUnityPlayerActivity) context).getSupportFragmentManager(), "EditTextDialog");
            }
        });
    }

    // Toggles the current template in the '?'-separated favourites list
    public static void FavourtiteTemplateManager(final Context mContext) {
        // The template id is read from splashAdPlacement, which finishCreation resets to empty
        // after a video is made.
        String templateId = MyApplication.getInstance().unityPlayerActivity.splashAdPlacement;
        List<String> new_List = new ArrayList<String>();
        Boolean added = false;
        String finalTemplateName = "";
        String fav = SlideshowPrefs.open(mContext).getString("pref_fav_bundle", "");
        // The '?' is escaped because split takes a regex. An empty pref yields [""]: adding "A"
        // gives the list ["", "A"], and the join below turns that into "A".
        String[] arrStr = fav.split("\\?");

        // Matching is exact and case-sensitive, and removal drops every copy of templateId, not just the
        // first.
        if (Arrays.asList(arrStr).contains(templateId)) {
            for (String s : arrStr) {
                if (!s.equals(templateId)) {
                    new_List.add(s);
                }
            }
        } else {
            Collections.addAll(new_List, arrStr);
            added = true;
            new_List.add(templateId);
        }

        // Unity receives "0" when the id was just added and "1" when it was removed.
        if (added) {
            UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
        } else {
            UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");
        }

        // A piece is appended without a separator while the result is still empty, so leading
        // empty pieces vanish; removing "B" from ["A","B","C"] gives "A?C".
        for (String strIndex : new_List) {
            if (finalTemplateName.equals("")) {
                finalTemplateName = strIndex;
            } else {
                finalTemplateName = finalTemplateName + "?" + strIndex;
            }
        }

        AppLog.logError("newFavString", finalTemplateName);
        // The new list is written before updateFavorites is queued, so the refresh reads the
        // updated pref. The cast requires a MainUnityPlayerActivity.
        SlideshowPrefs.open(mContext).putString("pref_fav_bundle", finalTemplateName);
        ((MainUnityPlayerActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().unityPlayerActivity.refreshFavoriteCategory();
            }
        });

    }

    public static void GetScreenSize(Context mContext) {
        AppLog.logDebug("TestOne", "height : " + MyApplication.screenWidth + " width : " + MyApplication.screenHeight);
        // Sends MyApplication.screenWidth and screenHeight joined by '?' exactly as stored; no
        // measuring is done here.
        UnityPlayer.UnitySendMessage("SetResolution", "SetScreenPreview", MyApplication.screenWidth + "?" + MyApplication.screenHeight);
    }

    /**
     * Makes bottomMainLayout of the passed activity visible; unlike the footer methods, it does
     * not touch window touch flags.
     */
    public static void ActivateFooter(final Context mContext, String s) {
        AppLog.logDebug("Filter", "ActivateFooter Call From Unity");

        ((MainUnityPlayerActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainUnityPlayerActivity) mContext).bottomMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void NoEditableTextPanel(Context mContext, String s) {
        AppLog.logError("NoEditableTextPanel", "NoEditableTextPanel");

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on mContext, but the layout is inflated from
                // unityPlayerActivity; btnOk only dismisses it.
                final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.bottomDialog);
                View view = LayoutInflater.from(MyApplication.getInstance().unityPlayerActivity).inflate(R.layout.no_text_panel, null);
                dialog.setContentView(view);
                view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }

    public static void CroppingSizeIs(Context mContext, String croppingSize) {
        // Stores the raw string in unityStatus without parsing or checking it.
        MyApplication.getInstance().unityStatus = croppingSize;

    }

    public static void VideoZoomSliderValue(final Context mContext, final float timeStart, final float timeEnd) {
        AppLog.logError("VideoZoomSliderValue", "call");
        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both floats are forwarded unchanged to applySeekRange, on the UI thread.
                MyApplication.getInstance().unityPlayerActivity.applySeekRange(timeStart, timeEnd);
            }
        });

    }


    public static void LoadIntAds() {

        // Reset to "0" here and set to "1" by finishCreation, so the value shows whether a
        // creation finished since the last ad setup.
        MyApplication.remoteStatus = "0";
        if (MyApplication.isIntAdDisplay) {
            // The interval pref defaults to "0". "off", in any case, skips building the ad, and
            // the previous interstitialAd, if any, stays in place.
            String str_admobInterval = SlideshowPrefs.open(MyApplication.getInstance().unityPlayerActivity).getString("tag_beely_story_int_after_create_video", "0");
            if (!str_admobInterval.equalsIgnoreCase("off")) {
                try {
                    // A value that isn't an integer throws NumberFormatException, which the catch
                    // below prints, leaving interstitialAd unchanged.
                    int admobInterval = Integer.parseInt(str_admobInterval);
                    interstitialAd = new InterstitialMediation(MyApplication.getInstance().unityPlayerActivity, MyApplication.getInstance().admobAfterCreateIntId,
                            MyApplication.getInstance().unityPlayerActivity.getString(R.string.fb_interstitial_after_create_video_id), admobInterval,
                            new AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    // adContext is read when the ad is dismissed, not when it is
                                    // built, so the context stored by the latest LoadVideo is
                                    // used.
                                    AndroidPluginClass.finishCreation(adContext);

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void finishCreation(Context mContext) {
        try {

            // Set to "1" first, so it changes even when the rest of the method fails inside the
            // try.
            MyApplication.remoteStatus = "1";
            AppLog.logInfo("LoadVideo", " finishCreation call");
            // With no live unityPlayerActivity, the method restarts MainUnityPlayerActivity with
            // CLEAR_TOP and NEW_TASK, finishes mContext (which must be an Activity) and returns
            // without opening the player.
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent intent = new Intent(mContext.getApplicationContext(), MainUnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent i = new Intent(mContext, MyCreationPlayer.class);
            // NEW_TASK lets startActivity succeed when mContext is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            );
            // The player receives its extras nested in one Bundle under "video_info":
            // is_from_preview is true and video_index is 0.
            Bundle b = new Bundle();
            b.putBoolean("is_from_preview", true);
            b.putInt("video_index", 0);
            i.putExtra("video_info", b);
            mContext.startActivity(i);
            // Clears the template id and particle details after launching, then shows the host's
            // androidLayout and androidLayoutGrid again.
            MyApplication.getInstance().particleDetails = "";
            MyApplication.getInstance().unityPlayerActivity.splashAdPlacement = "";
            MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.VISIBLE);
            MyApplication.getInstance().unityPlayerActivity.androidLayoutGrid.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void mShowBackFromPreviewDailog(Context mContext) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebug("GameAdzone", "mShowBackFromPreviewDailog call");
                // The dialog is shown only when canShowBackFromPreview allows it; otherwise the
                // call does nothing.
                if (MyApplication.getInstance().unityPlayerActivity.isUnityUiVisible()) {
                    new BackFromPreviewDialog().show(MyApplication.getInstance().unityPlayerActivity.getSupportFragmentManager(), "BackFromPreview");
                }
            }
        });
    }

    public static void createVideo(final Context context, String BgMusicPath, String locBGMusicPath, String MusicName, String saveOnly) {
        AppLog.logDebug("createVideo", "createVideo call");


        // audioFileName is set at once, three seconds before rendering starts, so RefressGellary
        // already uses the new name during the delay.
        audioFileName = MusicName;

        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one; the render call is queued there after 3000 ms with the captured arguments.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoRenderer.createVideo(context, BgMusicPath, locBGMusicPath, MusicName, saveOnly);
            }
        }, 3000);
    }

    /**
     * mediaType is compared case-sensitively: "S" reads videoPath, "g" reads audioPath, and any
     * other value sends nothing. Only the "S" branch clears particleDetails.
     */
    public static void ResetSlideshowSound(final Context context) {
        int mDuration = 0;

        if (MyApplication.getInstance().mediaType.equals("S")) {
            mDuration = duration(MyApplication.getInstance().videoPath, context);
            // Milliseconds truncate to whole seconds: 95,400 ms becomes 95, so "x.mp3" is sent as
            // "x.mp3?0?95". A failed probe sends 0.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mDuration);
            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().videoPath + "?" + "0" + "?" + seconds);
            MyApplication.getInstance().particleDetails = "";

        } else if (MyApplication.getInstance().mediaType.equals("g")) {
            mDuration = duration(MyApplication.getInstance().audioPath, context);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mDuration);
            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().audioPath + "?" + "0" + "?" + seconds);
        }
    }


    /**
     * Returns 0 when MediaPlayer.create gives null or anything throws, so 0 means either no
     * duration or unreadable media. The player is released right after reading its duration.
     */
    private static int duration(String dataSource, Context context) {
        int mDuration = 0;
        try {
            MediaPlayer player = MediaPlayer.create(context, Uri.parse(dataSource));
            if (player != null) {
                mDuration = player.getDuration();
                player.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mDuration;
    }

    /**
     * songContext is assigned inside a queued UI-thread task, but prepareSongVideo runs at once on
     * the calling thread, so the two are ordered only when this is already called on the UI
     * thread.
     */
    public static void prepareSongForCreateVideo(final Context mContext, String songPath, String imagePath, String audioPath, String outputVolumePercent, String songBgPath) {
        AppLog.logDebug("prepareSongForCreateVideo", "prepareSongForCreateVideo  :" + songPath);
        ((MainUnityPlayerActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    songContext = mContext;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logDebug("Error", "Ex : " + e.getMessage());
                }
            }
        });

        VideoRenderer.prepareSongVideo(mContext, songPath, imagePath, audioPath, outputVolumePercent, songBgPath);

    }
}
