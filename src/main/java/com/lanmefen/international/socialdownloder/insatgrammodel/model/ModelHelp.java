/*
 * Holds one help entry, a title, a subtitle and an image resource id. Each setter returns the same
 * instance, so all three values can be set in one chained expression.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.model;

public class ModelHelp {
    public String title;
    public String subtitle;
    public int imageRes;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ModelHelp setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ModelHelp setTitle(String title) {
        this.title = title;
        return this;
    }

    public ModelHelp setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }
}
