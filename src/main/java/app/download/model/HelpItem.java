/*
 * Mutable holder for one help page's title, description and drawable resource id; each setter
 * returns the item, so an entry can be built in one chained expression.
 */
package app.download.model;

public class HelpItem {
    public String description;
    /**
     * Drawable id that HelpAdapter hands to Glide.
     */
    public int imageRes;
    public String title;

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public HelpItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public HelpItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public HelpItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }
}
