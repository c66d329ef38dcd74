/*
 * Holds one row's name, package, thumbnail urls and installed flag as plain state with getters and
 * setters and no logic.
 */
package app.model;

/**
 * A row of the more-apps screen: the app's name, package, thumbnails and whether it is installed.
 */
public class MoreAppInfo {
    private String name;
    private String packageName;
    private String bigThumb;
    private String smallThumb;
    /**
     * Defaults to false and keeps whatever was last set; the class never rechecks it against the
     * device, so it can go stale once the app is installed or removed.
     */
    private boolean installed;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getBigThumb() { return bigThumb; }
    public void setBigThumb(String bigThumb) { this.bigThumb = bigThumb; }
    public String getSmallThumb() { return smallThumb; }
    public void setSmallThumb(String smallThumb) { this.smallThumb = smallThumb; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
}
