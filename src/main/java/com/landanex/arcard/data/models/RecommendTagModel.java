package com.landanex.arcard.data.models;

/**
 * A tag of a home module (Service.getTags).
 */
public class RecommendTagModel {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
