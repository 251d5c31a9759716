package com.landanex.arcard.data.models;

/**
 * A home banner; type "article" opens a web article, empty a VR/web page.
 */
public class BannerResponseModel {

    private String type;
    private String title;
    private String coverUrl;
    private String contentUrl;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
