/*
 * Defines the Gson-mapped records for the ringtone section: one path record, the category entries
 * and the sounds inside each category. Each Ringtone category carries its own list of Sound items.
 * AllData refers to RingtonesPath and Ringtone as its ringtone fields. The outer class has no
 * fields and only groups the nested types.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllRingtoneData {
    /**
     * Holds only the single sound_path string, and AllData keeps one instance of it for the whole
     * ringtone section.
     */
    public class RingtonesPath {

        @SerializedName("sound_path")
        @Expose
        public String soundPath;

        public String getSoundPath() {
            return soundPath;
        }

        public void setSoundPath(String soundPath) {
            this.soundPath = soundPath;
        }
    }
    public class Ringtone {

        @SerializedName("Category_Name")
        @Expose
        public String categoryName;
        /**
         * The key Sound_Category_Id is read here at category level and again in each Sound, so
         * both copies come straight from the JSON with nothing checking that they agree.
         */
        @SerializedName("Sound_Category_Id")
        @Expose
        public Integer soundCategoryId;
        @SerializedName("sounds")
        @Expose
        public ArrayList<Sound> sounds = null;

        public String getCategoryName() {
            return categoryName;
        }

        public Integer getSoundCategoryId() {
            return soundCategoryId;
        }

        public ArrayList<Sound> getSounds() {
            return sounds;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setSoundCategoryId(Integer soundCategoryId) {
            this.soundCategoryId = soundCategoryId;
        }

        public void setSounds(ArrayList<Sound> sounds) {
            this.sounds = sounds;
        }
    }

    public class Sound {

        @SerializedName("Sound_Id")
        @Expose
        public Integer soundId;
        @SerializedName("Sound_Name")
        @Expose
        public String soundName;
        @SerializedName("Sound_Category_Id")
        @Expose
        public Integer soundCategoryId;
        /**
         * Boxed Integer taken as-is from the JSON with no unit conversion, so it is null when the
         * key is absent and unboxing it unchecked would throw.
         */
        @SerializedName("Sound_Size")
        @Expose
        public Integer soundSize;
        @SerializedName("Sound_full_url")
        @Expose
        public String soundFullUrl;

        public Integer getSoundCategoryId() {
            return soundCategoryId;
        }

        public String getSoundFullUrl() {
            return soundFullUrl;
        }

        public Integer getSoundId() {
            return soundId;
        }

        public String getSoundName() {
            return soundName;
        }

        public Integer getSoundSize() {
            return soundSize;
        }

        public void setSoundCategoryId(Integer soundCategoryId) {
            this.soundCategoryId = soundCategoryId;
        }

        public void setSoundFullUrl(String soundFullUrl) {
            this.soundFullUrl = soundFullUrl;
        }

        public void setSoundId(Integer soundId) {
            this.soundId = soundId;
        }

        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }

        public void setSoundSize(Integer soundSize) {
            this.soundSize = soundSize;
        }
    }
}
