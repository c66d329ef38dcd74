/*
 * Holds the top-level response that Gson builds from JSON. It places three sections side by side:
 * themes, wallpapers and ringtones. Each section is a path record plus a list of category entries,
 * with the types nested in AllThemeData, WallpaperData and AllRingtoneData. The accessors only
 * read and write the public fields, so the object does nothing beyond carrying the parsed tree.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllData {

    @SerializedName("themes_path")
    @Expose
    public AllThemeData.ThemesPath themesPath;
    @SerializedName("themes")
    @Expose
    public ArrayList<AllThemeData.ThemeData> themes = null;
    @SerializedName("wallpapers_path")
    @Expose
    public WallpaperData.WallpapersPath wallpapersPath;
    @SerializedName("wallpapers")
    @Expose
    public ArrayList<WallpaperData.Wallpaper> wallpapers = null;
    @SerializedName("ringtones_path")
    @Expose
    public AllRingtoneData.RingtonesPath ringtonesPath;
    @SerializedName("ringtones")
    @Expose
    public ArrayList<AllRingtoneData.Ringtone> ringtones = null;

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * model.
     */
    public ArrayList<AllRingtoneData.Ringtone> getRingtones() {
        return ringtones;
    }

    public AllRingtoneData.RingtonesPath getRingtonesPath() {
        return ringtonesPath;
    }

    public ArrayList<AllThemeData.ThemeData> getThemes() {
        return themes;
    }

    public AllThemeData.ThemesPath getThemesPath() {
        return themesPath;
    }

    public ArrayList<WallpaperData.Wallpaper> getWallpapers() {
        return wallpapers;
    }

    public WallpaperData.WallpapersPath getWallpapersPath() {
        return wallpapersPath;
    }

    public void setRingtones(ArrayList<AllRingtoneData.Ringtone> ringtones) {
        this.ringtones = ringtones;
    }

    public void setRingtonesPath(AllRingtoneData.RingtonesPath ringtonesPath) {
        this.ringtonesPath = ringtonesPath;
    }

    public void setThemes(ArrayList<AllThemeData.ThemeData> themes) {
        this.themes = themes;
    }

    public void setThemesPath(AllThemeData.ThemesPath themesPath) {
        this.themesPath = themesPath;
    }

    public void setWallpapers(ArrayList<WallpaperData.Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
    }

    public void setWallpapersPath(WallpaperData.WallpapersPath wallpapersPath) {
        this.wallpapersPath = wallpapersPath;
    }
}
