package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of RecommendTagModel under data; the list is null until setData is called.
 */
public class RecommendTagsModel {

    private List<RecommendTagModel> data;

    public List<RecommendTagModel> getData() {
        return data;
    }

    public void setData(List<RecommendTagModel> data) {
        this.data = data;
    }
}
