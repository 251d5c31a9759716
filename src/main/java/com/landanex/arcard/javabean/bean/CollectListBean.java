/*
 * Groups CollectValueBean entries under one date string, with two boolean flags that default to
 * false.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class CollectListBean {
    public String date;

    public List<CollectValueBean> value;

    public boolean isShow;

    public boolean isCheck;

    /**
     * The isCheck field is also public, so callers can bypass these accessors.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

}
