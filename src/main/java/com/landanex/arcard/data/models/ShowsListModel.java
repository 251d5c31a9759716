package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of ShowListModel under data; the list is null until setData is called.
 */
public class ShowsListModel {

    private List<ShowListModel> data;

    public List<ShowListModel> getData() {
        return data;
    }

    public void setData(List<ShowListModel> data) {
        this.data = data;
    }
}
