/*
 * Holds five public contact strings; each field is a single String, not a list.
 */
package com.landanex.arcard.javabean.bean;

public class ContactInfoBean {
    public String emailAddresses;
    public String jobTitle;
    public String familyName;
    public String organizationName;
    public String phoneNumbers;
}
