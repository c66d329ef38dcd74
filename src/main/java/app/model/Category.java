package app.model;

/**
 * A wallpaper category, filled by OfflineAssetStore.parseWallpaperCategories.
 */
public class Category {
    private int id;
    private String name;
    private int wallpaperCount;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getWallpaperCount() { return wallpaperCount; }
    public void setWallpaperCount(int wallpaperCount) { this.wallpaperCount = wallpaperCount; }
}
