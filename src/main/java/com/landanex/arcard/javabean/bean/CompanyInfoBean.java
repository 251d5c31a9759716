/*
 * Extends Bean with company details held as public strings, plus a list of ShowBean entries.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class CompanyInfoBean extends Bean {
    public String address;

    public String arurl;

    public String certify;

    public String clogo;

    public String companyId;

    public String companyname;

    public String companyshortname;

    public String fax;

    /**
     * The fields followed and hasAR are strings rather than booleans, so any check on them must
     * compare text and handle null.
     */
    public String followed;
    public String hasAR;

    public String industry;

    public String logo;

    public String remark;

    public List<ShowBean> show;

    public String telephone;
    
    public String website;
}
