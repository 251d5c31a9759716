/*
 * Holds seven public strings for one show entry; CompanyInfoBean keeps a list of these.
 */
package com.landanex.arcard.javabean.bean;

public class ShowBean {
    public String showId;

    public String imgurl;

    public String showInfo;

    public String productname;

    public String thumbnail;

    public String productId;

    public String linkurl;
}
