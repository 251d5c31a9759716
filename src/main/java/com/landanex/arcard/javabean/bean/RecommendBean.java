/*
 * Extends Bean with a list of CompanyIdBean entries, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class RecommendBean extends Bean {

    public List<CompanyIdBean> data;
}
