package com.landanex.arcard.data.models;

/**
 * A country, province or city; leaf means it has no children.
 */
public class CountryResponseModel {

    private String id;
    private String name;
    private boolean leaf;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }
}
