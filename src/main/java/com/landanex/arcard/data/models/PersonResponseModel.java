/*
 * Describes another person's full card: contact fields, a status, a follow flag and a company that
 * nests its products and one show. Nothing here sets a field, so every getter returns what the
 * object was built with. An absent string or object reads as null, and an absent flag reads as
 * false.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * A person's card (Service.getPerson); userId is empty for a hand-added card.
 */
public class PersonResponseModel {

    private String id;
    private String userId;
    private String name;
    private String headUrl;
    private String duty;
    private String telephone;
    private String email;
    private String shareLink;
    private String status;
    /**
     * A primitive, so a missing value reads as false rather than null.
     */
    private boolean followed;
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

    public String getHeadUrl() {
        return headUrl;
    }

    public String getDuty() {
        return duty;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFollowed() {
        return followed;
    }

    public CompanyModel getCompany() {
        return company;
    }

    /**
     * Only this company shape carries industry, a certification flag, products and a show; the
     * CompanyModel types in the other models are smaller.
     */
    public static class CompanyModel {
        private String id;
        private String name;
        private String shortName;
        private String industry;
        private String logoUrl;
        private String address;
        /**
         * A primitive, so an absent value reads as false.
         */
        private boolean certed;
        /**
         * Reuses the shared ProductListModel, so each product here has the same id, name, cover
         * and company fields as in product lists; null, not empty, when absent.
         */
        private List<ProductListModel> products;
        /**
         * A single show, not a list; null when absent.
         */
        private ShowModel show;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getIndustry() {
            return industry;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getAddress() {
            return address;
        }

        public boolean isCerted() {
            return certed;
        }

        public List<ProductListModel> getProducts() {
            return products;
        }

        public ShowModel getShow() {
            return show;
        }
    }

    public static class ShowModel {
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
