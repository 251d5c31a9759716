/*
 * Holds six public strings for a product; InfoBean keeps a list of these.
 */
package com.landanex.arcard.javabean.bean;

public class ProductInfoBean{

    public String productid;

    public String productname;

    public String linkurl;

    public String ctime;

    public String thumbnail;

    public String producttempid;
}
