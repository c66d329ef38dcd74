/*
 * Mutable record for one particle with a name, id, order, image path, particle path and three
 * flags; the fields are public, and the setters assign them without any checks.
 */
package com.dorletia.model;

public class ParticleInfo {

    public String name;

    public String id;
    public Integer order;

    public String imagePath;
    public String particlePath;
    /**
     * Each flag starts false and has no setter, so callers change it by writing the public field
     * directly.
     */
    public boolean enabled = false;
    public boolean visible = false;
    public boolean selected = false;

    public String getName() {
        return name;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setParticlePath(String particlePath) {
        this.particlePath = particlePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
