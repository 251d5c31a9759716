/*
 * Holds one product in a list: id, name, cover and a company cut down to id and short name.
 * Nothing here sets a field, so an absent value stays null.
 */
package com.landanex.arcard.data.models;

/**
 * A product in a list (Service.getProduct, shows, search, hot picks).
 */
public class ProductListModel {

    private String id;
    private String name;
    private String coverUrl;
    private CompanyModel company;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public CompanyModel getCompany() {
        return company;
    }

    /**
     * Only id and short name; the full company name isn't part of this shape.
     */
    public static class CompanyModel {
        private String id;
        private String shortName;

        public String getId() {
            return id;
        }

        public String getShortName() {
            return shortName;
        }
    }
}
