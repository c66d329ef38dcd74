/*
 * Gson-mapped response holding a list of languages plus error, message and status fields. Each
 * Languages entry maps the id, image, title and country keys and adds a local selected flag.
 */
package com.lanmefen.international.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LanguageDetails {

    @SerializedName("data")
    @Expose
    private ArrayList<Languages> data = null;
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * Returns the list itself, or null when the response had no data key, so callers must check
     * for null before iterating.
     */
    public ArrayList<Languages> getLanguages() {
        return data;
    }

    public class Languages {

        @SerializedName("lang_id")
        @Expose
        private Integer langId;
        @SerializedName("lang_img")
        @Expose
        private String langImg;
        @SerializedName("lang_title")
        @Expose
        private String langTitle;
        @SerializedName("lang_country")
        @Expose
        private Object langCountry;
        public boolean selected;

        public Integer getLangId() {
            return langId;
        }

        public String getLangImg() {
            return langImg;
        }

        public String getLangTitle() {
            return langTitle;
        }

        public Object getLangCountry() {
            return langCountry;
        }

        public boolean isSelected() {
            return selected;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
