/*
 * Holds four public string fields for one item, with the same shape as ARBean.
 */
package com.landanex.arcard.javabean.bean;

public class VRBean {
    public String id;

    public String title;

    public String cover;

    public String link;
}
