/*
 * Extends Bean with a list of CompanyShow entries; CompanyShow is a non-static inner class holding
 * three strings.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class ShowListBean extends Bean {

    public List<CompanyShow> companyshow;

    public class CompanyShow {
        public String showId;

        public String imgurl;

        public String info;
    }
}
