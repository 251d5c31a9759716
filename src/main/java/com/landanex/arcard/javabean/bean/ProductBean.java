/*
 * Plain product record made of string fields plus an integer level, with no behavior or
 * validation.
 */
package com.landanex.arcard.javabean.bean;

public class ProductBean {

    public String productId;
    public String productname;
    public String name;
    public String showInfo;
    public String linkurl;
    public int level;
    public String industry;
    public String companyshortname;
    public String thumbnail;
    public String companyId;
    public String shareLink;

}
