/*
 * Plain holder for one particle entry with a title, image path, particle path and position, all
 * public fields; the setters and the title getter only read or write them.
 */
package com.dorletia.model;

public class ParticalDetail {

    public String title;
    public String imagePath;
    public String particlePath;
    public Integer position;

    public String getTitle() {
        return title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setParticlePath(String particlePath) {
        this.particlePath = particlePath;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
