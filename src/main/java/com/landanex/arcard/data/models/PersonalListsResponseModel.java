package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of PersonalListResponseModel under data; getData returns the stored list itself,
 * not a copy.
 */
public class PersonalListsResponseModel {

    private List<PersonalListResponseModel> data;

    public List<PersonalListResponseModel> getData() {
        return data;
    }

    public void setData(List<PersonalListResponseModel> data) {
        this.data = data;
    }
}
