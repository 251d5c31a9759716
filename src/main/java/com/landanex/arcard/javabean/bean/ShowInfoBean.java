/*
 * Extends Bean with three string fields, each null until assigned.
 */
package com.landanex.arcard.javabean.bean;

public class ShowInfoBean extends Bean {
    public String companyId;

    public String showInfo;

    public String showId;
}
