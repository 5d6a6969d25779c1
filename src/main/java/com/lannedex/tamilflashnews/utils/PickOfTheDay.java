package com.lannedex.tamilflashnews.utils;

/**
 * One user-submitted entry of the add screens, stored in the database by its properties.
 */
public class PickOfTheDay {
    private String title;
    private String content;
    /**
     * The picked image as Base64 text, or empty when none was picked.
     */
    private String images;
    private String name;
    /**
     * Creation time in epoch milliseconds.
     */
    private long dateCreated;
    /**
     * The entry's own key under its node.
     */
    private String stockId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }
}
