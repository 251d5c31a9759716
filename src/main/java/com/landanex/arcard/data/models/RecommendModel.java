/*
 * Holds one item of a home module as a flat record, with company, article, card and person fields
 * in one class. Unlike RecommendItemModel it carries a contentUrl and has no author, full cover or
 * products. All fields are read-only here, and an absent one is null.
 */
package com.landanex.arcard.data.models;

/**
 * A home module item; which fields are set depends on the module's itemType.
 */
public class RecommendModel {

    private String id;
    private String name;
    private String shortName;
    private String logoUrl;
    private String title;
    private String coverUrl;
    /**
     * The one content link of an item; RecommendItemModel has no such field.
     */
    private String contentUrl;
    private String shareLink;
    private String duty;
    private String sex;
    private String headUrl;
    private CompanyModel company;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getDuty() {
        return duty;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public CompanyModel getCompany() {
        return company;
    }

    /**
     * Only the company name is kept, so no id is available to open the company from here.
     */
    public static class CompanyModel {
        private String name;

        public String getName() {
            return name;
        }
    }
}
