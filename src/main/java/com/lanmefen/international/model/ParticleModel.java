/*
 * Holds the settings of one particle effect: a key, category, texture, animation, emitter, blend
 * mode, colors, size, lifetime, sound, trail and shape, all as strings, plus looping and active
 * flags and an int count. Because size and lifetime are text, any numeric use needs parsing by the
 * reader. It declares Parcelable, and its accessors read and write the public fields directly.
 */
package com.lanmefen.international.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticleModel implements Parcelable {

    /**
     * Set only through setKey or the field; nothing here checks uniqueness.
     */
    public String key;
    public String category;
    public String texture;
    public String animationName;
    public String emitterType;
    public String blendMode;
    public String color;
    /**
     * startColor and endColor are independent of color, so setting one leaves the others
     * unchanged.
     */
    public String startColor;
    public String endColor;
    public String size;
    /**
     * Stored as text, so a value such as 2.5 arrives as a string and the caller must parse it.
     */
    public String lifetime;
    public String sound;
    public String trail;
    public String shape;
    /**
     * Starts false; nothing here ties looping to active.
     */
    public boolean looping;
    public boolean active;
    /**
     * Starts at 0; setCount stores any int, negatives included.
     */
    public int count;

    public void setShape(String shape) {
        this.shape = shape;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public void setEmitterType(String emitterType) {
        this.emitterType = emitterType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }
    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }
    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }
    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }
    public void setTexture(String texture) {
        this.texture = texture;
    }
    public void setTrail(String trail) {
        this.trail = trail;
    }
    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getLifetime() {
        return lifetime;
    }
    public String getKey() {
        return key;
    }
    /**
     * Returns 0, meaning the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }
    public String getEndColor() {
        return endColor;
    }

    public int getCount() {
        return count;
    }
    public String getStartColor() {
        return startColor;
    }
    public String getBlendMode() {
        return blendMode;
    }
    public String getTexture() {
        return texture;
    }
    public String getTrail() {
        return trail;
    }
    public String getSound() {
        return sound;
    }
    public boolean isLooping() {
        return looping;
    }
    public boolean isActive() {
        return active;
    }
    public void setLooping(boolean looping) {
        this.looping = looping;
    }
    public void setKey(String key) {
        this.key = key;
    }

    // Also read from the particle JSON; not parcelled
    public boolean online;
    public String thumbnailBig;
    public String uniqueId;
    public String downloadAt;
    public String newFlag;

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setThumbnailBig(String thumbnailBig) {
        this.thumbnailBig = thumbnailBig;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDownloadAt(String downloadAt) {
        this.downloadAt = downloadAt;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }
}
