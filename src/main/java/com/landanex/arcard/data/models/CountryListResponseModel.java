package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of CountryResponseModel under data; getData returns the stored list itself, not a
 * copy.
 */
public class CountryListResponseModel {

    private List<CountryResponseModel> data;

    public List<CountryResponseModel> getData() {
        return data;
    }

    public void setData(List<CountryResponseModel> data) {
        this.data = data;
    }
}
