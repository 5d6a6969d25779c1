package com.lannedex.tamilflashnews.utils;

/**
 * One news item of the feed backend, with the field names that its JSON carries.
 */
public class NewsStr {
    private String title;
    private String link;
    private String description;
    private String image_url;
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPubDate() {
        return pubDate;
    }
}
