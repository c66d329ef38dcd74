/*
 * Defines the Gson-mapped records for the wallpaper section: WallpapersPath with three path
 * strings, Wallpaper for a category, and Wallpaper_ for each image in a category's wallpaper list.
 * AllData holds one WallpapersPath and a list of Wallpaper, giving the chain AllData to Wallpaper
 * to Wallpaper_. The outer class has no fields, and every method is plain field access.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpaperData {
    public class Wallpaper {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Declared Object, so Gson stores the JSON value in whatever shape it has, and a caller
         * that treats it as a string must check its runtime type first.
         */
        @SerializedName("image")
        @Expose
        public Object image;
        @SerializedName("wallpaper")
        @Expose
        public ArrayList<Wallpaper_> wallpaper = null;

        public Integer getId() {
            return id;
        }

        public Object getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Wallpaper_> getWallpaper() {
            return wallpaper;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWallpaper(ArrayList<Wallpaper_> wallpaper) {
            this.wallpaper = wallpaper;
        }
    }
    public class Wallpaper_ {

        @SerializedName("title")
        @Expose
        public Object title;
        @SerializedName("small_thumb")
        @Expose
        public String smallThumb;
        @SerializedName("big_thumb")
        @Expose
        public String bigThumb;

        public String getBigThumb() {
            return bigThumb;
        }

        public String getSmallThumb() {
            return smallThumb;
        }

        public Object getTitle() {
            return title;
        }

        public void setBigThumb(String bigThumb) {
            this.bigThumb = bigThumb;
        }

        public void setSmallThumb(String smallThumb) {
            this.smallThumb = smallThumb;
        }

        public void setTitle(Object title) {
            this.title = title;
        }
    }

    /**
     * Three base path strings for the wallpaper section, kept apart from the per-image thumbnail
     * strings in Wallpaper_, and nothing here joins them.
     */
    public class WallpapersPath {

        @SerializedName("small_image_path")
        @Expose
        public String smallImagePath;
        @SerializedName("big_image_path")
        @Expose
        public String bigImagePath;
        @SerializedName("category_image_path")
        @Expose
        public String categoryImagePath;

        public String getBigImagePath() {
            return bigImagePath;
        }

        public String getCategoryImagePath() {
            return categoryImagePath;
        }

        public String getSmallImagePath() {
            return smallImagePath;
        }

        public void setBigImagePath(String bigImagePath) {
            this.bigImagePath = bigImagePath;
        }

        public void setCategoryImagePath(String categoryImagePath) {
            this.categoryImagePath = categoryImagePath;
        }

        public void setSmallImagePath(String smallImagePath) {
            this.smallImagePath = smallImagePath;
        }
    }
}
