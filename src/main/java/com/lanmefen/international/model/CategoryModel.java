/*
 * Plain data holder for one category: title, subtitle, icon link, identifier and item count. Its
 * accessors read and write the public fields directly, with no checks or copying.
 * As SaveJsonUtils fills it and its readers use it: categoryId holds the category name
 * (Cat_Name / ParticleCatName), title the numeric Id, iconUrl themes_total_count, subtitle the
 * Category_image URL and itemCount the drawable resource picked for the category.
 */
package com.lanmefen.international.model;

public class CategoryModel {

    public String title;
    public String subtitle;
    public String iconUrl;
    public String categoryId;
    /**
     * Starts at 0 and accepts any int, negatives included, because setItemCount does no range
     * check.
     */
    public int itemCount;
    public String parentId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
