/*
 * Extends Bean with the single string field shareid, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

public class ShareIdBean extends Bean {
    public String shareid;
}
