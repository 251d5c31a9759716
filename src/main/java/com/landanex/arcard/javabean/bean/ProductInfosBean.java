/*
 * Extends Bean with a list of InfoBean entries, which is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class ProductInfosBean extends Bean {
    public List<InfoBean> data;
}
