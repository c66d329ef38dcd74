/*
 * Holds one server response of app and ad settings that Gson maps from JSON, with each field bound
 * to a JSON key by @SerializedName and the nested AllData payload under "data". Getters return the
 * stored field. Most setters only assign. The numeric ad settings are parsed with Integer.parseInt
 * and passed to PrefsHelper under the application context, some also into static fields of
 * MyApplication, and most interstitial on/off flags are passed as strings to PrefsHelper under the
 * Unity player activity. Gson writes fields by reflection without calling setters, so these side
 * effects happen only when code calls the setters itself.
 */
package com.example.videostatus.HomeModel;

import com.example.videostatus.appliaction.MyApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unity3d.player.UnityPlayer;

import base.common.app.util.DebugLog;
import base.common.app.util.PrefsHelper;

public class HomeModel {

@Expose
@SerializedName("message")
public String message;

/**
 * Integer and Boolean are boxed, so a key absent from the JSON leaves null here, and unboxing
 * getError() or getStatus() into int or boolean would then throw NullPointerException.
 */
@Expose
@SerializedName("error")
public Integer error;

@Expose
@SerializedName("status")
public Boolean status;

/**
 * Gson builds the AllData object from the JSON object under "data" using that class's own mapping,
 * and leaves this null when the key is missing.
 */
@Expose
@SerializedName("data")
public AllData data;

/**
 * This and the following numeric settings arrive as JSON strings; their setters parse them with
 * Integer.parseInt, which accepts only an optional sign and decimal digits, so "5" parses while
 * "5.0", " 5" or null throw NumberFormatException.
 */
@Expose
@SerializedName("adpreviewback")
public String adpreviewback;

@Expose
@SerializedName("imgcropad")
public String imgcropad;

@Expose
@SerializedName("moregame")
public String moregame;

@Expose
@SerializedName("ringandwallad")
public String ringandwallad;

@Expose
@SerializedName("setringtones")
public String setringtones;

@Expose
@SerializedName("setwallpaper")
public String setwallpaper;

@Expose
@SerializedName("splashad")
public String splashad;

/**
 * Read back raw by getApicallinterval; setApicallinterval keeps a parsed copy in preferences and
 * in MyApplication.apiCallInterval, so when Gson alone fills this field those copies are not
 * updated and can differ from it.
 */
@Expose
@SerializedName("apicallinterval")
public String apicallinterval;

@Expose
@SerializedName("nativeadplace")
public String nativeadplace;

/**
 * The JSON key carries a "v3.9" suffix containing a dot while the field name does not; Gson
 * matches on the annotation value, so renaming the field keeps the mapping but editing the string
 * changes which key is read.
 */
@Expose
@SerializedName("splashwaitingtimev3.9")
public String splashwaitingtime;

@Expose
@SerializedName("tag_admob_banner_type")
public String tag_admob_banner_type;

/**
 * Bound to JSON key tag_banner_for_whole_app_v4.4 although the field name speaks of an admob/fb
 * flag; like tag_admob_banner_type, its setter only assigns, so the value lives only in this
 * object.
 */
@Expose
@SerializedName("tag_banner_for_whole_app_v4.4")
public String tag_admob_fb_banner_flag;

@Expose
@SerializedName("tag_native_ad_for_song_list_v4.4")
public String tag_native_ad_for_song_list;

/**
 * For the interstitial flags from here on, the JSON key, field name and preference key often all
 * differ: JSON tag_int_for_after_create_video_v4.4 fills this field, and its setter stores it as
 * tag_after_create_video_int_ad, so code reading the preference must use the setter's key.
 */
@Expose
@SerializedName("tag_int_for_after_create_video_v4.4")
public String tag_on_off_after_create_video;

@Expose
@SerializedName("tag_int_for_crop_photo_click_v4.4")
public String tag_on_off_crop_photo_click;

/**
 * The template-ad and slider flags (this one, exit dialog, play ringtone dialog, preview dialog
 * and slider native ad) have plain setters that pass nothing to PrefsHelper.
 */
@Expose
@SerializedName("tag_on_off_dialog_tamplate_ad")
public String tag_on_off_dialog_tamplate_ad;

@Expose
@SerializedName("tag_on_off_exit_dialog_tamplate_ad")
public String tag_on_off_exit_dialog_tamplate_ad;

@Expose
@SerializedName("tag_int_for_home_lets_play_v4.4")
public String tag_on_off_home_lets_play;

@Expose
@SerializedName("tag_int_for_home_see_all_game_v4.4")
public String tag_on_off_home_see_all_game;

@Expose
@SerializedName("tag_int_for_home_see_all_ringtone_v4.4")
public String tag_on_off_home_see_all_ringtone;

@Expose
@SerializedName("tag_int_for_home_see_all_wallpaper_v4.4")
public String tag_on_off_home_see_all_wallpaper;

@Expose
@SerializedName("tag_int_for_home_theme_click_v4.4")
public String tag_on_off_home_theme_click;

@Expose
@SerializedName("tag_int_for_insta_saver_v4.4")
public String tag_on_off_insta_saver;

@Expose
@SerializedName("tag_int_for_main_theme_click_v4.4")
public String tag_on_off_main_theme_click;

@Expose
@SerializedName("tag_int_for_more_app_v4.4")
public String tag_on_off_more_app;

@Expose
@SerializedName("tag_int_for_mp3_cutter_v4.4")
public String tag_on_off_mp3_cutter;

@Expose
@SerializedName("tag_int_for_notification_theme_v4.4")
public String tag_on_off_notification_theme;

@Expose
@SerializedName("tag_on_off_play_ringtone_dialog_tamplate_ad")
public String tag_on_off_play_ringtone_dialog_tamplate_ad;

@Expose
@SerializedName("tag_on_off_preview_dialog_tamplate_ad")
public String tag_on_off_preview_dialog_tamplate_ad;

@Expose
@SerializedName("tag_int_for_search_theme_v4.4")
public String tag_on_off_search_theme;

/**
 * Filled from JSON key tag_int_for_set_wallpaper_v4.4; its accessors are named
 * getTag_set_wallpaper_int_ad_on_off and setTag_set_wallpaper_int_ad_on_off, not after this field.
 */
@Expose
@SerializedName("tag_int_for_set_wallpaper_v4.4")
public String tag_on_off_set_wallpaper;

@Expose
@SerializedName("tag_on_off_slider_native_ad")
public String tag_on_off_slider_native_ad;

@Expose
@SerializedName("tag_int_for_tiktok_saver_v4.4")
public String tag_on_off_tiktok_saver;

@Expose
@SerializedName("tag_int_for_video_to_mp3_v4.4")
public String tag_on_off_video_to_mp3;

@Expose
@SerializedName("tag_int_for_whatsapp_saver_v4.4")
public String tag_on_off_whatsapp_saver;

/**
 * Kept as text; nothing in this class parses it, so a reader needing a number must convert it and
 * handle null or non-numeric values.
 */
@Expose
@SerializedName("tag_slider_time")
public String tag_slider_time;
/**
 * Per-screen banner flags; each has a plain getter and setter with no parsing or persistence, so
 * their values exist only in this object.
 */
@Expose
@SerializedName("tag_banner_edit_text_v4.4")
public String tagBannerEditTextV44;

@Expose
@SerializedName("tag_banner_flag_as_inapp_v4.4")
public String tagBannerFlagAsInappV44;

@Expose
@SerializedName("tag_banner_gen_my_creation_v4.4")
public String tagBannerGenMyCreationV44;

@Expose
@SerializedName("tag_banner_getmore_app_v4.4")
public String tagBannerGetmoreAppV44;

@Expose
@SerializedName("tag_banner_home_screen_v4.4")
public String tagBannerHomeScreenV44;

@Expose
@SerializedName("tag_banner_img_selection_v4.4")
public String tagBannerImgSelectionV44;

@Expose
@SerializedName("tag_banner_img_viewer_v4.4")
public String tagBannerImgViewerV44;

@Expose
@SerializedName("tag_banner_insta_saver_v4.4")
public String tagBannerInstaSaverV44;

@Expose
@SerializedName("tag_banner_local_music_v4.4")
public String tagBannerLocalMusicV44;

@Expose
@SerializedName("tag_banner_main_screen_v4.4")
public String tagBannerMainScreenV44;

@Expose
@SerializedName("tag_banner_menu_screen_v4.4")
public String tagBannerMenuScreenV44;

@Expose
@SerializedName("tag_banner_mp3_cutter_v4.4")
public String tagBannerMp3CutterV44;

@Expose
@SerializedName("tag_banner_my_creation_v4.4")
public String tagBannerMyCreationV44;

@Expose
@SerializedName("tag_banner_my_player_v4.4")
public String tagBannerMyPlayerV44;

@Expose
@SerializedName("tag_banner_notification_new_v4.4")
public String tagBannerNotificationNewV44;

@Expose
@SerializedName("tag_banner_notification_v4.4")
public String tagBannerNotificationV44;

@Expose
@SerializedName("tag_banner_online_song_v4.4")
public String tagBannerOnlineSongV44;

@Expose
@SerializedName("tag_banner_particle_store_v4.4")
public String tagBannerParticleStoreV44;

@Expose
@SerializedName("tag_banner_photo_crop_v4.4")
public String tagBannerPhotoCropV44;

@Expose
@SerializedName("tag_banner_preview_v4.4")
public String tagBannerPreviewV44;

@Expose
@SerializedName("tag_banner_ringtone_crop_act_v4.4")
public String tagBannerRingtoneCropActV44;

@Expose
@SerializedName("tag_banner_search_theme_v4.4")
public String tagBannerSearchThemeV44;

@Expose
@SerializedName("tag_banner_set_as_wallapaper_v4.4")
public String tagBannerSetAsWallapaperV44;

@Expose
@SerializedName("tag_banner_set_ringtone_v4.4")
public String tagBannerSetRingtoneV44;

@Expose
@SerializedName("tag_banner_song_search_v4.4")
public String tagBannerSongSearchV44;

@Expose
@SerializedName("tag_banner_trending_game_v4.4")
public String tagBannerTrendingGameV44;

@Expose
@SerializedName("tag_banner_video_viewer_v4.4")
public String tagBannerVideoViewerV44;

@Expose
@SerializedName("tag_banner_wallpaper_list_v4.4")
public String tagBannerWallpaperListV44;

@Expose
@SerializedName("tag_banner_whatsapp_saver_v4.4")
public String tagBannerWhatsappSaverV44;

/**
 * Getters return fields exactly as stored, with no defaults, so a key missing from the JSON yields
 * null.
 */
public String getAdpreviewback() {
    return adpreviewback;
}

public String getApicallinterval() {
    return apicallinterval;
}

public AllData getData() {
    return data;
}

public Integer getError() {
    return error;
}

public String getImgcropad() {
    return imgcropad;
}

public String getMessage() {
    return message;
}

public String getMoregame() {
    return moregame;
}

public String getNativeadplace() {
    return nativeadplace;
}

public String getRingandwallad() {
    return ringandwallad;
}

public String getSetringtones() {
    return setringtones;
}

public String getSetwallpaper() {
    return setwallpaper;
}

public String getSplashad() {
    return splashad;
}

public String getSplashwaitingtime() {
    return splashwaitingtime;
}

public Boolean getStatus() {
    return status;
}

public String getTagBannerEditTextV44() {
    return tagBannerEditTextV44;
}

public String getTagBannerFlagAsInappV44() {
    return tagBannerFlagAsInappV44;
}

public String getTagBannerGenMyCreationV44() {
    return tagBannerGenMyCreationV44;
}

public String getTagBannerGetmoreAppV44() {
    return tagBannerGetmoreAppV44;
}

public String getTagBannerHomeScreenV44() {
    return tagBannerHomeScreenV44;
}

public String getTagBannerImgSelectionV44() {
    return tagBannerImgSelectionV44;
}

public String getTagBannerImgViewerV44() {
    return tagBannerImgViewerV44;
}

public String getTagBannerInstaSaverV44() {
    return tagBannerInstaSaverV44;
}

public String getTagBannerLocalMusicV44() {
    return tagBannerLocalMusicV44;
}

public String getTagBannerMainScreenV44() {
    return tagBannerMainScreenV44;
}

public String getTagBannerMenuScreenV44() {
    return tagBannerMenuScreenV44;
}

public String getTagBannerMp3CutterV44() {
    return tagBannerMp3CutterV44;
}

public String getTagBannerMyCreationV44() {
    return tagBannerMyCreationV44;
}

public String getTagBannerMyPlayerV44() {
    return tagBannerMyPlayerV44;
}

public String getTagBannerNotificationNewV44() {
    return tagBannerNotificationNewV44;
}

public String getTagBannerNotificationV44() {
    return tagBannerNotificationV44;
}

public String getTagBannerOnlineSongV44() {
    return tagBannerOnlineSongV44;
}

public String getTagBannerParticleStoreV44() {
    return tagBannerParticleStoreV44;
}

public String getTagBannerPhotoCropV44() {
    return tagBannerPhotoCropV44;
}

public String getTagBannerPreviewV44() {
    return tagBannerPreviewV44;
}

public String getTagBannerRingtoneCropActV44() {
    return tagBannerRingtoneCropActV44;
}

public String getTagBannerSearchThemeV44() {
    return tagBannerSearchThemeV44;
}

public String getTagBannerSetAsWallapaperV44() {
    return tagBannerSetAsWallapaperV44;
}

public String getTagBannerSetRingtoneV44() {
    return tagBannerSetRingtoneV44;
}

public String getTagBannerSongSearchV44() {
    return tagBannerSongSearchV44;
}

public String getTagBannerTrendingGameV44() {
    return tagBannerTrendingGameV44;
}

public String getTagBannerVideoViewerV44() {
    return tagBannerVideoViewerV44;
}

public String getTagBannerWallpaperListV44() {
    return tagBannerWallpaperListV44;
}

public String getTagBannerWhatsappSaverV44() {
    return tagBannerWhatsappSaverV44;
}

public String getTag_admob_banner_type() {
    return tag_admob_banner_type;
}

public String getTag_admob_fb_banner_flag() {
    return tag_admob_fb_banner_flag;
}

public String getTag_native_ad_for_song_list() {
    return tag_native_ad_for_song_list;
}

public String getTag_on_off_after_create_video() {
    return tag_on_off_after_create_video;
}

public String getTag_on_off_crop_photo_click() {
    return tag_on_off_crop_photo_click;
}

public String getTag_on_off_dialog_tamplate_ad() {
    return tag_on_off_dialog_tamplate_ad;
}

public String getTag_on_off_exit_dialog_tamplate_ad() {
    return tag_on_off_exit_dialog_tamplate_ad;
}

public String getTag_on_off_home_lets_play() {
    return tag_on_off_home_lets_play;
}

public String getTag_on_off_home_see_all_game() {
    return tag_on_off_home_see_all_game;
}

public String getTag_on_off_home_see_all_ringtone() {
    return tag_on_off_home_see_all_ringtone;
}

public String getTag_on_off_home_see_all_wallpaper() {
    return tag_on_off_home_see_all_wallpaper;
}

public String getTag_on_off_home_theme_click() {
    return tag_on_off_home_theme_click;
}

public String getTag_on_off_insta_saver() {
    return tag_on_off_insta_saver;
}

public String getTag_on_off_main_theme_click() {
    return tag_on_off_main_theme_click;
}

public String getTag_on_off_more_app() {
    return tag_on_off_more_app;
}

public String getTag_on_off_mp3_cutter() {
    return tag_on_off_mp3_cutter;
}

public String getTag_on_off_notification_theme() {
    return tag_on_off_notification_theme;
}

public String getTag_on_off_play_ringtone_dialog_tamplate_ad() {
    return tag_on_off_play_ringtone_dialog_tamplate_ad;
}

public String getTag_on_off_preview_dialog_tamplate_ad() {
    return tag_on_off_preview_dialog_tamplate_ad;
}

public String getTag_on_off_search_theme() {
    return tag_on_off_search_theme;
}

public String getTag_on_off_slider_native_ad() {
    return tag_on_off_slider_native_ad;
}

public String getTag_on_off_tiktok_saver() {
    return tag_on_off_tiktok_saver;
}

public String getTag_on_off_video_to_mp3() {
    return tag_on_off_video_to_mp3;
}

public String getTag_on_off_whatsapp_saver() {
    return tag_on_off_whatsapp_saver;
}

/**
 * Returns tag_on_off_set_wallpaper even though the method name does not follow that field name.
 */
public String getTag_set_wallpaper_int_ad_on_off() {
    return tag_on_off_set_wallpaper;
}

public String getTag_slider_time() {
    return tag_slider_time;
}

/**
 * Assigns the raw string before parsing; if parseInt throws, the field already holds the new
 * string while pref_key_show_ad and MyApplication.previewBackAdInterval keep their earlier values.
 * Example: "3" leaves the field "3", hands 3 to PrefsHelper under pref_key_show_ad and sets
 * previewBackAdInterval to 3.
 */
public void setAdpreviewback(String str) {
    this.adpreviewback = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_show_ad", i);
    MyApplication.previewBackAdInterval = i;
}

/**
 * Same order and failure rule as setAdpreviewback: "30" leaves the field "30", hands 30 to
 * PrefsHelper as pref_key_call_time and sets MyApplication.apiCallInterval to 30, so field,
 * preference and static agree after a successful call.
 */
public void setApicallinterval(String str) {
    this.apicallinterval = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_call_time", i);
    MyApplication.apiCallInterval = i;
}

public void setData(AllData allData) {
    this.data = allData;
}

public void setError(Integer num) {
    this.error = num;
}

/**
 * Like the moregame, ringandwallad, setringtones, setwallpaper and splashad setters, this one only
 * passes the parsed int to PrefsHelper and touches no MyApplication field; an unparseable string
 * still replaces the field before the exception.
 */
public void setImgcropad(String str) {
    this.imgcropad = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_imgcrop_ad", i);
}

/**
 * Logs before assigning, under the same debug tag used by setTag_on_off_notification_theme; string
 * concatenation turns a null argument into the text "message : null" rather than failing.
 */
public void setMessage(String str) {
    DebugLog.log("PREF_DISPLAY_ADS_FIRST_LUANCH", "message : " + str);
    this.message = str;
}

public void setMoregame(String str) {
    this.moregame = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_more_game", i);
}

/**
 * Mirrors the parsed value into MyApplication.nativeAdPlace as well as pref_key_native_ad_place;
 * with setAdpreviewback and setApicallinterval, one of the setters that update a MyApplication
 * static.
 */
public void setNativeadplace(String str) {
    this.nativeadplace = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_native_ad_place", i);
    MyApplication.nativeAdPlace = i;
}

public void setRingandwallad(String str) {
    this.ringandwallad = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_ringwallad", i);
}

public void setSetringtones(String str) {
    this.setringtones = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_set_ringtone", i);
}

public void setSetwallpaper(String str) {
    this.setwallpaper = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_set_wallpaper", i);
}

public void setSplashad(String str) {
    this.splashad = str;
    int i = Integer.parseInt(str);
    PrefsHelper.getInstance(MyApplication.appContext).putInt("pref_key_splash_ad", i);
}

/**
 * Unlike the other splash and ad settings, this value is never parsed, so non-numeric text passes
 * unchanged first to PrefsHelper under pref_key_waiting_splash, then through
 * UnityPlayer.UnitySendMessage as the string argument of method waitingLuanchTime on the Unity
 * GameObject named LaunchApp.
 */
public void setSplashwaitingtime(String str) {
    this.splashwaitingtime = str;
    PrefsHelper.getInstance(MyApplication.appContext).putString("pref_key_waiting_splash", this.splashwaitingtime);
    UnityPlayer.UnitySendMessage("LaunchApp", "waitingLuanchTime", this.splashwaitingtime);
}

public void setStatus(Boolean bool) {
    this.status = bool;
}

public void setTagBannerEditTextV44(String str) {
    this.tagBannerEditTextV44 = str;
}

public void setTagBannerFlagAsInappV44(String str) {
    this.tagBannerFlagAsInappV44 = str;
}

public void setTagBannerGenMyCreationV44(String str) {
    this.tagBannerGenMyCreationV44 = str;
}

public void setTagBannerGetmoreAppV44(String str) {
    this.tagBannerGetmoreAppV44 = str;
}

public void setTagBannerHomeScreenV44(String str) {
    this.tagBannerHomeScreenV44 = str;
}

public void setTagBannerImgSelectionV44(String str) {
    this.tagBannerImgSelectionV44 = str;
}

public void setTagBannerImgViewerV44(String str) {
    this.tagBannerImgViewerV44 = str;
}

public void setTagBannerInstaSaverV44(String str) {
    this.tagBannerInstaSaverV44 = str;
}

public void setTagBannerLocalMusicV44(String str) {
    this.tagBannerLocalMusicV44 = str;
}

public void setTagBannerMainScreenV44(String str) {
    this.tagBannerMainScreenV44 = str;
}

public void setTagBannerMenuScreenV44(String str) {
    this.tagBannerMenuScreenV44 = str;
}

public void setTagBannerMp3CutterV44(String str) {
    this.tagBannerMp3CutterV44 = str;
}

public void setTagBannerMyCreationV44(String str) {
    this.tagBannerMyCreationV44 = str;
}

public void setTagBannerMyPlayerV44(String str) {
    this.tagBannerMyPlayerV44 = str;
}

public void setTagBannerNotificationNewV44(String str) {
    this.tagBannerNotificationNewV44 = str;
}

public void setTagBannerNotificationV44(String str) {
    this.tagBannerNotificationV44 = str;
}

public void setTagBannerOnlineSongV44(String str) {
    this.tagBannerOnlineSongV44 = str;
}

public void setTagBannerParticleStoreV44(String str) {
    this.tagBannerParticleStoreV44 = str;
}

public void setTagBannerPhotoCropV44(String str) {
    this.tagBannerPhotoCropV44 = str;
}

public void setTagBannerPreviewV44(String str) {
    this.tagBannerPreviewV44 = str;
}

public void setTagBannerRingtoneCropActV44(String str) {
    this.tagBannerRingtoneCropActV44 = str;
}

public void setTagBannerSearchThemeV44(String str) {
    this.tagBannerSearchThemeV44 = str;
}

public void setTagBannerSetAsWallapaperV44(String str) {
    this.tagBannerSetAsWallapaperV44 = str;
}

public void setTagBannerSetRingtoneV44(String str) {
    this.tagBannerSetRingtoneV44 = str;
}

public void setTagBannerSongSearchV44(String str) {
    this.tagBannerSongSearchV44 = str;
}

public void setTagBannerTrendingGameV44(String str) {
    this.tagBannerTrendingGameV44 = str;
}

public void setTagBannerVideoViewerV44(String str) {
    this.tagBannerVideoViewerV44 = str;
}

public void setTagBannerWallpaperListV44(String str) {
    this.tagBannerWallpaperListV44 = str;
}

public void setTagBannerWhatsappSaverV44(String str) {
    this.tagBannerWhatsappSaverV44 = str;
}

/**
 * This and the next two setters only assign; tag_admob_banner_type, tag_admob_fb_banner_flag and
 * tag_native_ad_for_song_list never reach preferences from this class.
 */
public void setTag_admob_banner_type(String str) {
    this.tag_admob_banner_type = str;
}

public void setTag_admob_fb_banner_flag(String str) {
    this.tag_admob_fb_banner_flag = str;
}

public void setTag_native_ad_for_song_list(String str) {
    this.tag_native_ad_for_song_list = str;
}

/**
 * Interstitial setters get PrefsHelper from MyApplication.unityPlayerActivity rather than
 * appContext and call setString, not putString; the value is passed unparsed, so "1", "0" or
 * "true" alike are kept as text.
 */
public void setTag_on_off_after_create_video(String str) {
    this.tag_on_off_after_create_video = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_after_create_video_int_ad", this.tag_on_off_after_create_video);
}

public void setTag_on_off_crop_photo_click(String str) {
    this.tag_on_off_crop_photo_click = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_crop_photo_int_ad", this.tag_on_off_crop_photo_click);
}

public void setTag_on_off_dialog_tamplate_ad(String str) {
    this.tag_on_off_dialog_tamplate_ad = str;
}

public void setTag_on_off_exit_dialog_tamplate_ad(String str) {
    this.tag_on_off_exit_dialog_tamplate_ad = str;
}

/**
 * This setter and the three home see-all setters below reuse the field name as the preference key;
 * the other interstitial setters use shorter keys ending in _int_ad.
 */
public void setTag_on_off_home_lets_play(String str) {
    this.tag_on_off_home_lets_play = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_on_off_home_lets_play", this.tag_on_off_home_lets_play);
}

public void setTag_on_off_home_see_all_game(String str) {
    this.tag_on_off_home_see_all_game = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_on_off_home_see_all_game", this.tag_on_off_home_see_all_game);
}

public void setTag_on_off_home_see_all_ringtone(String str) {
    this.tag_on_off_home_see_all_ringtone = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_on_off_home_see_all_ringtone", this.tag_on_off_home_see_all_ringtone);
}

public void setTag_on_off_home_see_all_wallpaper(String str) {
    this.tag_on_off_home_see_all_wallpaper = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_on_off_home_see_all_wallpaper", this.tag_on_off_home_see_all_wallpaper);
}

/**
 * Stored as tag_home_int_ad, separate from tag_main_int_ad written by
 * setTag_on_off_main_theme_click, so the home and main theme-click flags are kept apart.
 */
public void setTag_on_off_home_theme_click(String str) {
    this.tag_on_off_home_theme_click = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_home_int_ad", this.tag_on_off_home_theme_click);
}

public void setTag_on_off_insta_saver(String str) {
    this.tag_on_off_insta_saver = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_insta_int_ad", this.tag_on_off_insta_saver);
}

public void setTag_on_off_main_theme_click(String str) {
    this.tag_on_off_main_theme_click = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_main_int_ad", this.tag_on_off_main_theme_click);
}

/**
 * Stored as the string tag_moregame_int_ad, a separate entry from the int pref_key_more_game
 * written by setMoregame, despite the similar names.
 */
public void setTag_on_off_more_app(String str) {
    this.tag_on_off_more_app = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_moregame_int_ad", this.tag_on_off_more_app);
}

public void setTag_on_off_mp3_cutter(String str) {
    this.tag_on_off_mp3_cutter = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_mpcutter_int_ad", this.tag_on_off_mp3_cutter);
}

/**
 * Logs the raw value before assigning it, under the PREF_DISPLAY_ADS_FIRST_LUANCH tag it shares
 * with setMessage, then stores it as tag_notification_int_ad.
 */
public void setTag_on_off_notification_theme(String str) {
    DebugLog.log("PREF_DISPLAY_ADS_FIRST_LUANCH", "Value : " + str);
    this.tag_on_off_notification_theme = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_notification_int_ad", this.tag_on_off_notification_theme);
}

public void setTag_on_off_play_ringtone_dialog_tamplate_ad(String str) {
    this.tag_on_off_play_ringtone_dialog_tamplate_ad = str;
}

public void setTag_on_off_preview_dialog_tamplate_ad(String str) {
    this.tag_on_off_preview_dialog_tamplate_ad = str;
}

public void setTag_on_off_search_theme(String str) {
    this.tag_on_off_search_theme = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_search_theme_int_ad", this.tag_on_off_search_theme);
}

public void setTag_on_off_slider_native_ad(String str) {
    this.tag_on_off_slider_native_ad = str;
}

public void setTag_on_off_tiktok_saver(String str) {
    this.tag_on_off_tiktok_saver = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_tiktok_int_ad", this.tag_on_off_tiktok_saver);
}

public void setTag_on_off_video_to_mp3(String str) {
    this.tag_on_off_video_to_mp3 = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_videotomp_int_ad", this.tag_on_off_video_to_mp3);
}

public void setTag_on_off_whatsapp_saver(String str) {
    this.tag_on_off_whatsapp_saver = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_whatsapp_int_ad", this.tag_on_off_whatsapp_saver);
}

/**
 * Writes tag_on_off_set_wallpaper although the property name this setter implies differs from the
 * field, so tools that pair setters with fields by name will not link them; the value is stored as
 * tag_set_wallpaper_int_ad.
 */
public void setTag_set_wallpaper_int_ad_on_off(String str) {
    this.tag_on_off_set_wallpaper = str;
    PrefsHelper.getInstance(MyApplication.unityPlayerActivity).setString("tag_set_wallpaper_int_ad", this.tag_on_off_set_wallpaper);
}

/**
 * Stored as text with no parsing or persistence, so a null or non-numeric value is accepted here
 * and any problem shows up only where the slider time is read.
 */
public void setTag_slider_time(String str) {
    this.tag_slider_time = str;
}
}
