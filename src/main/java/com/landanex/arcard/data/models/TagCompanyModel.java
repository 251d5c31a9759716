/*
 * Pairs a tag's id and name with the items loaded for it, as RecommendItemModel.ItemModel. Every
 * field has a getter and setter, and nothing is derived.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * A recommendation tag with its items (built by the app).
 */
public class TagCompanyModel {

    private String id;
    private String name;
    private List<RecommendItemModel.ItemModel> itemModels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RecommendItemModel.ItemModel> getItemModels() {
        return itemModels;
    }

    /**
     * Stores the reference given without copying, so later changes to that list are visible here.
     */
    public void setItemModels(List<RecommendItemModel.ItemModel> itemModels) {
        this.itemModels = itemModels;
    }
}
