/*
 * Extends Bean with two strings and with lists of ProfileBean and VideoBean entries.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class CompanyProfileBean extends Bean {

    public String vrpackage;

    public String vrthumbnail;

    public List<ProfileBean> profile;

    public List<VideoBean> videos;
}
