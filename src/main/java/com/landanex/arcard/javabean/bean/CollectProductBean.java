/*
 * Holds three public string fields for one product, with no logic.
 */
package com.landanex.arcard.javabean.bean;

public class CollectProductBean {
    public String thumbnail;

    public String name;

    public String  linkurl;
}
