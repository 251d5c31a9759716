/*
 * Extends Bean with an ArrayList of CardList records and an int total that defaults to 0.
 */
package com.landanex.arcard.javabean.bean;

import java.util.ArrayList;

public class RCUserInfoListBean extends Bean {

    public ArrayList<CardList> cardlist;

    /**
     * The total field is kept apart from cardlist, so nothing here ties it to the list's size.
     */
    public int total;

    /**
     * This is a non-static inner class; gender, showphone and showmail are ints that default to 0,
     * and the rest are strings.
     */
    public class CardList {
        public String userId;

        public String telephone;

        public String name;

        public int gender;

        public String headimg;

        public String province;

        public String city;

        public String companyshortname;

        public String department;

        public String duty;

        public String birthday;

        public String language;

        public String mail;

        public int showphone;

        public int showmail;

        public String companyId;

        public String compnayname;
    }
}
