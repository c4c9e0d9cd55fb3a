package com.sellerex.jr.model;

/**
 * One shortcut tile on the home screen: the site's name, its link and its icon's drawable id.
 */
public class ModelHomeWebsites {
    /**
     * Plain holder with no checks: each field stays null or zero until its setter runs.
     */
    private String title;
    private String link;
    /**
     * A drawable resource id, not an image.
     */
    private int imageId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
