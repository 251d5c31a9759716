package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Holds a list of ProductListModel under data; the list is null until setData is called.
 */
public class ProductsListModel {

    private List<ProductListModel> data;

    public List<ProductListModel> getData() {
        return data;
    }

    public void setData(List<ProductListModel> data) {
        this.data = data;
    }
}
