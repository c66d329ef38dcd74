package com.dorletia;

import app.ads.AdPart;

/**
 * One in-house ad (an app of ours to promote), as read by GetOurAdDetails. Every text is "" when
 * the ad data leaves it out.
 */
public class AdModel {
    public AdPart part;

    public AdModel(AdPart part) {
        this.part = part;
    }

    public String getPkgName() { return text(part.getPkgName()); }
    public String getName() { return text(part.getName()); }
    public String getIsOnlyImg() { return text(part.getIsOnlyImg()); }
    public String getDescTextOne() { return text(part.getDescTextOne()); }
    public String getDescTextTwo() { return text(part.getDescTextTwo()); }
    public String getActionBtnText() { return text(part.getActionBtnText()); }
    public String getActionBtnLink() { return text(part.getActionBtnLink()); }
    public String getImagePath() { return text(part.getPartImage()); }
    public String getFilePath() { return text(part.getPartFilepath()); }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
