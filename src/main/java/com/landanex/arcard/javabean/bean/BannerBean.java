/*
 * Holds five public string fields, each null until assigned, with no logic.
 */
package com.landanex.arcard.javabean.bean;

public class BannerBean {
    public String id;

    public String title;

    public String cover;

    public String link;

    public String type;
}
