/*
 * Holds two public name strings for a company, with no logic.
 */
package com.landanex.arcard.javabean.bean;

public class CompanyBean {
    public String name;

    public String shortname;
}
