/*
 * Holds one show with its name, cover and products. Unlike most response models, every field here
 * has a setter, so code can build one or change it after it is read.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * A company show with its products (Service.getShows).
 */
public class ShowListModel {

    private String id;
    private String name;
    private String coverUrl;
    /**
     * Shares ProductListModel with the product lists, so each product carries its own cut-down
     * company.
     */
    private List<ProductListModel> products;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<ProductListModel> getProducts() {
        return products;
    }

    /**
     * Keeps the list reference it is given without copying it, so later changes to that list show
     * here.
     */
    public void setProducts(List<ProductListModel> products) {
        this.products = products;
    }
}
