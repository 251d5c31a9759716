/*
 * Holds a favourite product as the response delivers it, read through getters. Only check has a
 * setter, so the list can toggle a product's selection without changing the server's fields.
 */
package com.landanex.arcard.data.models;

/**
 * A favourite product; check is the list's selection flag.
 */
public class CollectionsModel {

    private String id;
    private String name;
    private String coverUrl;
    private String status;
    private CompanyModel company;
    /**
     * A boolean, so every product starts unselected until setCheck is called.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getStatus() {
        return status;
    }

    public CompanyModel getCompany() {
        return company;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The company in a product holds only its id and short name.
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
