/*
 * Holds two public strings; CompanyProfileBean keeps a list of these.
 */
package com.landanex.arcard.javabean.bean;

public class VideoBean {
    public String title;

    public String url;
}
