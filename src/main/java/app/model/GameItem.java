package app.model;

/**
 * A game-zone entry: name, the game's link (Theme_Info) and thumbnail. Filled by
 * OfflineAssetStore.parseThemeSummaries; an ad entry takes the place of a game in the list.
 */
public class GameItem {
    private String themeName;
    private String themeInfo;
    private String thumbnailUrl;
    private boolean ad = false;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
}
