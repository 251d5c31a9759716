/*
 * Holds one home module: its id and title, the kind of its items as a string, a flag and the items
 * as RecommendModel.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * A home module; itemType is company, article, product or card.
 */
public class RecommendsModel {

    private String id;
    private String title;
    private String itemType;
    /**
     * A primitive, so an absent value reads as false.
     */
    private boolean more;
    /**
     * Null, not empty, when the module has no items.
     */
    private List<RecommendModel> items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getItemType() {
        return itemType;
    }

    public boolean isMore() {
        return more;
    }

    public List<RecommendModel> getItems() {
        return items;
    }
}
