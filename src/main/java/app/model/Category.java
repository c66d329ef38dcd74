package app.model;

/**
 * A wallpaper category (JSON "id", "name", "wallpaper_count"), filled by
 * OfflineAssetStore.parseWallpaperCategories and SaveJsonUtils.parseWallpaperCategories.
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
