package com.lanmefen.international.model;

/**
 * One wallpaper category of the wallpaper JSON: "id", "name" and "wallpaper_count".
 */
public class WallpaperCategoryModel {

    public int id;
    public String name;
    public int wallpaperCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWallpaperCount() {
        return wallpaperCount;
    }

    public void setWallpaperCount(int wallpaperCount) {
        this.wallpaperCount = wallpaperCount;
    }
}
