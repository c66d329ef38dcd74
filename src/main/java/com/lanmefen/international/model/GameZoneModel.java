/*
 * Data holder for one game entry: identifier, name, icon link and a featured flag, exposed through
 * accessors that read and write the public fields directly.
 * SaveJsonUtils.parseGameZones fills name with Theme_Name, gameId with Theme_Info (the game's
 * page URL, which the home list opens) and iconUrl with Thumnail_Small.
 */
package com.lanmefen.international.model;

public class GameZoneModel {
    public String gameId;
    public String name;
    public String iconUrl;
    /**
     * Explicitly false, so an entry is not featured until setFeatured(true) is called.
     */
    public boolean featured = false;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
