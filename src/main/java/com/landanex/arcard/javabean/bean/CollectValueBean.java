/*
 * Describes one entry of a CollectListBean, nesting a CompanyBean and a CollectProductBean beside
 * their matching id strings.
 */
package com.landanex.arcard.javabean.bean;

public class CollectValueBean {
    public CompanyBean company;

    public String companyId;

    public String ctime;

    public CollectProductBean product;

    public String productId;

    public String status;

    public String showId;

    public String showInfo;

    /**
     * This private flag defaults to false and is reached in code only through isCheck and
     * setCheck.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
