/*
 * Extends Bean with a list of CollectListBean groups; the list is null until assigned.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class CollectBean extends Bean {
    public List<CollectListBean> data;
}
