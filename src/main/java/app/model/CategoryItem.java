package app.model;

/**
 * A theme category (tab): id, name, theme count and image, filled from the category JSON by
 * OfflineAssetStore; the Unity category row also gives it an icon.
 */
public class CategoryItem {
    private String id;
    private String name;
    private String themeCount;
    private String image;
    private int icon;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThemeCount() { return themeCount; }
    public void setThemeCount(String themeCount) { this.themeCount = themeCount; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public void setIcon(int icon) { this.icon = icon; }
}
