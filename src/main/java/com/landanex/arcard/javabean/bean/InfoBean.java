/*
 * Holds public strings plus a list of ProductInfoBean entries; ProductInfosBean carries a list of
 * these.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class InfoBean{
    public String showid;

    public String info;

    public String vrpackage;

    public String vrthumbnail;

    public String imgurl;

    public String ctime;

    public String utimestatus;

    public List<ProductInfoBean> product ;
}
