package com.landanex.arcard.data.models;

/**
 * Wraps one RecommendResponseModel under data and exposes it through a plain getter and setter.
 */
public class RecommendsResponseModel {

    private RecommendResponseModel data;

    public RecommendResponseModel getData() {
        return data;
    }

    public void setData(RecommendResponseModel data) {
        this.data = data;
    }
}
