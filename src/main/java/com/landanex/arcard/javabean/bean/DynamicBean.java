/*
 * Extends Bean with a list of DynamicListBean entries, each made of public strings.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class DynamicBean extends Bean {


    public List<DynamicListBean> newslist;

    /**
     * This is a non-static inner class, so building one directly in code needs an enclosing
     * DynamicBean instance.
     */
    public class DynamicListBean {
        public String name;

        public String industry;

        public String ctime;

        public String content;

        public String newsId;

        public String userId;

        public String headimg;
    }
}
