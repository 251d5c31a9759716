package com.landanex.arcard.javabean.bean;

import java.util.List;

/**
 * Followed personal cards of the old card holder (fragments/PersonFragment), ordered by letters.
 */
public class PersonListBean extends Bean {

    /**
     * Null until assigned.
     */
    public List<ListBean> cardlist;

    public static class ListBean {
        private String userId;

        private String name;

        private String headimg;

        private String duty;

        private String companyname;

        private String letters;

        /**
         * "0" hides the company name; any other value shows it.
         */
        private String showcompany;

        /**
         * "0" hides the duty; any other value shows it.
         */
        private String showduty;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getDuty() {
            return duty;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getLetters() {
            return letters;
        }

        public String getShowcompany() {
            return showcompany;
        }

        public String getShowduty() {
            return showduty;
        }
    }
}
