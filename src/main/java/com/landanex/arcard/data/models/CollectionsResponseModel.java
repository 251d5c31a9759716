package com.landanex.arcard.data.models;

import java.util.List;

public class CollectionsResponseModel {

    /**
     * List payload; null until set, so check before iterating.
     */
    private List<CollectionResponseModel> data;

    public List<CollectionResponseModel> getData() {
        return data;
    }

    public void setData(List<CollectionResponseModel> data) {
        this.data = data;
    }
}
