package com.landanex.arcard.data.models;

/**
 * Wraps one SearchResponseModel under data and exposes it through a getter and setter.
 */
public class SearchsResponseModel {

    private SearchResponseModel data;

    public SearchResponseModel getData() {
        return data;
    }

    public void setData(SearchResponseModel data) {
        this.data = data;
    }
}
