/*
 * Data holder for one usage guide: title, description, image link and a list of step strings.
 * HowUseActivity fills description with Theme_Name, imageUrl with App_Version (the guide's video,
 * which the list opens in the video player), steps with the Theme_Info lines and title with "".
 */
package com.lanmefen.international.model;

import java.util.ArrayList;

public class HowToUseModel {

    public String title;
    public String description;
    public String imageUrl;
    public ArrayList<String> steps;

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getSteps() {
        return steps;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getSteps, which
     * returns the same reference.
     */
    public void setSteps(ArrayList<String> steps) {
        this.steps = steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
