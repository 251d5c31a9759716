/*
 * Wraps a list of CompanyListModel under data; the list is null until setData is called.
 */
package com.landanex.arcard.data.models;

import java.util.List;

public class CompanyListsModel {

    private List<CompanyListModel> data;

    public List<CompanyListModel> getData() {
        return data;
    }

    public void setData(List<CompanyListModel> data) {
        this.data = data;
    }
}
