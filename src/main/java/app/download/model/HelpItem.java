package app.download.model;

public class HelpItem {
    public String description;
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

    public HelpItem setDescription(String description2) {
        this.description = description2;
        return this;
    }

    public HelpItem setTitle(String title2) {
        this.title = title2;
        return this;
    }

    public HelpItem setImageRes(int imageRes2) {
        this.imageRes = imageRes2;
        return this;
    }
}
