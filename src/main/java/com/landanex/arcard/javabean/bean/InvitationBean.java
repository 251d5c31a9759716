/*
 * Plain holder of two strings: a timestamp and a sender user id.
 */
package com.landanex.arcard.javabean.bean;

public class InvitationBean {
    public String timestamp;
    public String fromuserid;
}
