/*
 * Extends Bean with five public string fields; RecommendBean keeps a list of these.
 */
package com.landanex.arcard.javabean.bean;

public class CompanyIdBean extends Bean {
    public String companyId;

    public String industry;

    public String logo;

    public String name;

    public String shortname;
}
