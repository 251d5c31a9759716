/*
 * Extends Bean with the single string field imgurl, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

public class HeadImageBean extends Bean {
    public String imgurl;
}
