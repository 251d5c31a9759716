/*
 * Holds five public strings; CompanyProfileBean keeps a list of these.
 */
package com.landanex.arcard.javabean.bean;

public class ProfileBean {
    public String companyId;

    public String audio;

    public String content;

    public String language;

    public String title;
}
