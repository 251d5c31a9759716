/*
 * Extends Bean with four lists whose element types are BannerBean, AllBean, ARBean and VRBean.
 */
package com.landanex.arcard.javabean.bean;

import com.landanex.arcard.javabean.ARBean;

import java.util.List;

public class HomeBean extends Bean {
    public List<BannerBean> banner;

    public List<AllBean> case360;

    public List<ARBean> caseAr;

    public List<VRBean> caseVr;
}
