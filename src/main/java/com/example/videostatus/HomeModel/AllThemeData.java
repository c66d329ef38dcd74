/*
 * Defines the Gson-mapped records for the theme section: ThemesPath with its five path strings,
 * ThemeData for a category, and Theme_ for each theme in a category's list. AllData holds one
 * ThemesPath and a list of ThemeData, so the tree reads AllData to ThemeData to Theme_. Theme_
 * also carries runtime fields outside the JSON mapping that hold download progress and local file
 * paths, which makes its instances mutable state as well as parsed data. The outer class has no
 * fields and only groups the nested types.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllThemeData {


    public class ThemeData {

        @SerializedName("Id")
        @Expose
        public Object id;
        @SerializedName("Cat_Name")
        @Expose
        public String catName;
        @SerializedName("Category_image")
        @Expose
        public String categoryImage;
        @SerializedName("themes")
        @Expose
        public ArrayList<Theme_> themes = null;

        public String getCatName() {
            return catName;
        }

        public String getCategoryImage() {
            return categoryImage;
        }

        /**
         * Callers must check the runtime type before casting, since the field is declared Object.
         */
        public Object getId() {
            return id;
        }

        public ArrayList<Theme_> getThemes() {
            return themes;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public void setCategoryImage(String categoryImage) {
            this.categoryImage = categoryImage;
        }

        /**
         * Accepts only Integer, while the field and getter are Object, so values written here are
         * narrower than what parsing can produce.
         */
        public void setId(Integer id) {
            this.id = id;
        }

        public void setThemes(ArrayList<Theme_> themes) {
            this.themes = themes;
        }
    }

    public class Theme_ {

        @SerializedName("Id")
        @Expose
        public Integer id;
        @SerializedName("Cat_Id")
        @Expose
        public Integer catId;
        @SerializedName("Theme_Bundle")
        @Expose
        public Object themeBundle;
        @SerializedName("Thumnail_Big")
        @Expose
        public String thumnailBig;
        @SerializedName("Thumnail_Small")
        @Expose
        public String thumnailSmall;
        @SerializedName("Theme_Name")
        @Expose
        public String themeName;
        @SerializedName("Theme_Info")
        @Expose
        public String themeInfo;
        /**
         * Kept as the raw JSON string, like themeCounter, isNewRealise and soundSize below. The
         * class does no parsing, so callers must compare or convert these strings themselves.
         */
        @SerializedName("Is_Preimum")
        @Expose
        public String isPreimum;
        @SerializedName("GameobjectName")
        @Expose
        public String gameobjectName;
        @SerializedName("Theme_lang")
        @Expose
        public String themeLang;
        @SerializedName("App_Version")
        @Expose
        public String appVersion;
        @SerializedName("SoundFile")
        @Expose
        public String soundFile;
        @SerializedName("Theme_Counter")
        @Expose
        public String themeCounter;
        @SerializedName("isNewRealise")
        @Expose
        public String isNewRealise;
        @SerializedName("sound_size")
        @Expose
        public String soundSize;

        public int Progress;
        public boolean isDownloading;
        /**
         * Both paths are plain strings set at runtime, and nothing here checks that the files
         * exist.
         */
        public String mSongSdcardPath,mThumbSdcardPath;
        public boolean isAvailableOffline;

        /**
         * Returns the raw int with no range check, since the class never clamps it, so any bound
         * is up to whoever sets it.
         */
        public int getProgress() {
            return Progress;
        }

        public void setProgress(int progress) {
            Progress = progress;
        }

        /**
         * isDownloading and isAvailableOffline are independent booleans, and nothing here stops
         * both from being true at once.
         */
        public boolean isDownloading() {
            return isDownloading;
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public String getmSongSdcardPath() {
            return mSongSdcardPath;
        }

        public void setmSongSdcardPath(String mSongSdcardPath) {
            this.mSongSdcardPath = mSongSdcardPath;
        }

        public String getmThumbSdcardPath() {
            return mThumbSdcardPath;
        }

        public void setmThumbSdcardPath(String mThumbSdcardPath) {
            this.mThumbSdcardPath = mThumbSdcardPath;
        }

        public boolean isAvailableOffline() {
            return isAvailableOffline;
        }

        public void setAvailableOffline(boolean availableOffline) {
            isAvailableOffline = availableOffline;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public Integer getCatId() {
            return catId;
        }

        public String getGameobjectName() {
            return gameobjectName;
        }

        public Integer getId() {
            return id;
        }

        public String getIsNewRealise() {
            return isNewRealise;
        }

        public String getIsPreimum() {
            return isPreimum;
        }

        public String getSoundFile() {
            return soundFile;
        }

        public String getSoundSize() {
            return soundSize;
        }

        public Object getThemeBundle() {
            return themeBundle;
        }

        public String getThemeCounter() {
            return themeCounter;
        }

        public String getThemeInfo() {
            return themeInfo;
        }

        public String getThemeLang() {
            return themeLang;
        }

        public String getThemeName() {
            return themeName;
        }

        public String getThumnailBig() {
            return thumnailBig;
        }

        public String getThumnailSmall() {
            return thumnailSmall;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCatId(Integer catId) {
            this.catId = catId;
        }

        public void setGameobjectName(String gameobjectName) {
            this.gameobjectName = gameobjectName;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIsNewRealise(String isNewRealise) {
            this.isNewRealise = isNewRealise;
        }

        public void setIsPreimum(String isPreimum) {
            this.isPreimum = isPreimum;
        }

        public void setSoundFile(String soundFile) {
            this.soundFile = soundFile;
        }

        public void setSoundSize(String soundSize) {
            this.soundSize = soundSize;
        }

        public void setThemeBundle(Object themeBundle) {
            this.themeBundle = themeBundle;
        }

        public void setThemeCounter(String themeCounter) {
            this.themeCounter = themeCounter;
        }

        public void setThemeInfo(String themeInfo) {
            this.themeInfo = themeInfo;
        }

        public void setThemeLang(String themeLang) {
            this.themeLang = themeLang;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public void setThumnailBig(String thumnailBig) {
            this.thumnailBig = thumnailBig;
        }

        public void setThumnailSmall(String thumnailSmall) {
            this.thumnailSmall = thumnailSmall;
        }
    }

    /**
     * Holds the base path strings for the theme section, one instance per response. Theme_ records
     * keep their own thumbnail and sound strings separately, and nothing in these classes combines
     * the two.
     */
    public class ThemesPath {

        @SerializedName("sound_path")
        @Expose
        public String soundPath;
        @SerializedName("thumb_big_path")
        @Expose
        public String thumbBigPath;
        @SerializedName("thumb_small_path")
        @Expose
        public String thumbSmallPath;
        @SerializedName("category_path")
        @Expose
        public String categoryPath;
        @SerializedName("bundle_path")
        @Expose
        public String bundlePath;

        public String getBundlePath() {
            return bundlePath;
        }

        public String getCategoryPath() {
            return categoryPath;
        }

        public String getSoundPath() {
            return soundPath;
        }

        public String getThumbBigPath() {
            return thumbBigPath;
        }

        public String getThumbSmallPath() {
            return thumbSmallPath;
        }

        public void setBundlePath(String bundlePath) {
            this.bundlePath = bundlePath;
        }

        public void setCategoryPath(String categoryPath) {
            this.categoryPath = categoryPath;
        }

        public void setSoundPath(String soundPath) {
            this.soundPath = soundPath;
        }

        public void setThumbBigPath(String thumbBigPath) {
            this.thumbBigPath = thumbBigPath;
        }

        public void setThumbSmallPath(String thumbSmallPath) {
            this.thumbSmallPath = thumbSmallPath;
        }
    }
}
