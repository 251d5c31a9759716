/*
 * Extends Bean with the single string field rctoken, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

public class RongYunTokenBean extends Bean {
    public String rctoken;
}
