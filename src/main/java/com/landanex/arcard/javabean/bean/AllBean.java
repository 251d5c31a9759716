/*
 * Holds three public string fields, each null until assigned, with no logic.
 */
package com.landanex.arcard.javabean.bean;

public class AllBean {
    public String id;

    public String title;

    public String cover;
}
