/*
 * Holds a list of followed companies, each with read-only fields: CompanyList exposes getters and
 * no setters, so its values can only be filled without them, such as by reflection.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

/**
 * Followed companies of the old card holder (fragments/CompanyFragment), one row per company,
 * ordered by letters.
 */
public class CompanyListBean extends Bean {

    /**
     * Public with no getter, unlike the fields of CompanyList, and null until something assigns
     * it.
     */
    public List<CompanyList> companylist;

    public static class CompanyList {
        private String companyId;

        private String companyname;

        private String letters;

        private String logo;

        private String telephone;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getLetters() {
            return letters;
        }

        public String getLogo() {
            return logo;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
