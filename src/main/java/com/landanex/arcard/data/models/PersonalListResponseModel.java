/*
 * Holds one card as it appears in a list: ids, name, duty, head picture and a company cut down to
 * id and name. All fields are read through getters only, and an absent one stays null.
 */
package com.landanex.arcard.data.models;

/**
 * A card in a list (Service.getUserCard, search, hot picks).
 */
public class PersonalListResponseModel {

    private String id;
    private String userId;
    private String name;
    private String duty;
    private String headUrl;
    private CompanyModel company;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDuty() {
        return duty;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public CompanyModel getCompany() {
        return company;
    }

    /**
     * Keeps only id and name, so showing an address or logo needs the full PersonResponseModel.
     */
    public static class CompanyModel {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
