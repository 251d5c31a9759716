package com.landanex.arcard.data.models;

/**
 * Wraps one RecommendItemModel under data and exposes it through a getter and setter.
 */
public class RecommendItemsModel {

    private RecommendItemModel data;

    public RecommendItemModel getData() {
        return data;
    }

    public void setData(RecommendItemModel data) {
        this.data = data;
    }
}
