/*
 * Groups three lists of hot picks: products as ProductListModel, cards as
 * PersonalListResponseModel and companies as CompanyModel. It has the same three fields as
 * SearchResponseModel. A list the answer leaves out stays null.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Hot products, companies and cards (Service.getRecommend).
 */
public class RecommendResponseModel {

    private List<ProductListModel> products;
    private List<CompanyModel> companies;
    private List<PersonalListResponseModel> cards;

    public List<ProductListModel> getProducts() {
        return products;
    }

    public List<CompanyModel> getCompanies() {
        return companies;
    }

    public List<PersonalListResponseModel> getCards() {
        return cards;
    }
}
