/*
 * Plain data holder for one ad entry. AdDataLoader.parseAdParts fills it from the entry's
 * part_filepath and part_image and from the fields of its nested part_json. Any getter returns
 * null for a value that was never set, which happens whenever the key was missing or null in the
 * source JSON.
 */
package app.ads;

public class AdPart {

    /**
     * Only these nine fields are stored. Some setters below accept values without keeping them.
     */
    public String  pkgName;
    public String  name;
    public String  partFilepath;
    public String  partImage;
    public String  isOnlyImg;
    public String  actionBtnText;
    public String  actionBtnLink;
    public String  descTextOne;
    public String  descTextTwo;

    public String getActionBtnLink() {
        return actionBtnLink;
    }

    public String getActionBtnText() {
        return  actionBtnText;
    }

    public String getPartFilepath() {
        return partFilepath;
    }

    public String getDescTextOne() {
        return descTextOne;
    }

    public String getDescTextTwo() {
        return descTextTwo;
    }

    public String getPartImage() {
        return partImage;
    }

    public String getIsOnlyImg() {
        return isOnlyImg;
    }

    public String getName() {
        return name;
    }


    public String getPkgName() {
        return pkgName;
    }

    public void setActionBtnLink(String actionBtnLink) {
        this.actionBtnLink = actionBtnLink;
    }

    public void setActionBtnText(String actionBtnText) {
        this.actionBtnText = actionBtnText;
    }

    /**
     * Accepts the close-button text but keeps nothing, so no getter can return it. setDownloads,
     * setRating and setType behave the same way.
     */
    public void setCloseBtnText(String closeBtnText) {
    }

    public void setDescTextOne(String descTextOne) {
        this.descTextOne = descTextOne;
    }

    public void setDescTextTwo(String descTextTwo) {
        this.descTextTwo = descTextTwo;
    }

    public void setDownloads(String downloads) {
    }

    public void setPartImage(String partImage) {
        this.partImage = partImage;
    }

    public void setPartFilepath(String partFilepath) {
        this.partFilepath = partFilepath;
    }

    public void setIsOnlyImg(String isOnlyImg) {
        this.isOnlyImg = isOnlyImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRating(String rating) {
    }

    public void setType(String type) {
    }

}
