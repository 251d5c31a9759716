package com.landanex.arcard.data.models;

import java.util.List;

/**
 * One day of favourite products (Service.getCollection).
 */
public class CollectionResponseModel {

    // whether the list shows the selection boxes (set by the app)
    public boolean isShow;
    private String date;
    private List<CollectionsModel> products;

    public String getDate() {
        return date;
    }

    public List<CollectionsModel> getProducts() {
        return products;
    }
}
