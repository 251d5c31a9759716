package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of VisitorResponseModel groups under data; getData returns the stored list itself,
 * not a copy.
 */
public class VisitorsResponseModel {

    private List<VisitorResponseModel> data;

    public List<VisitorResponseModel> getData() {
        return data;
    }

    public void setData(List<VisitorResponseModel> data) {
        this.data = data;
    }
}
