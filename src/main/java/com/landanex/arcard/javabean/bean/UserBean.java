/*
 * Top-level holder of a user's profile as public strings, separate from the inner UserBean
 * declared in UserInfoBean.
 */
package com.landanex.arcard.javabean.bean;

public class UserBean {
    public String cardId;

    public String email;

    public String headimg;

    public String name;

    public String unionid;

    public String companyId;

    /**
     * Here showmail, showphone and gender are strings, while RCUserInfoListBean.CardList holds the
     * same names as ints.
     */
    public String showmail;

    public String showphone;

    public String gender;

    public String birthday;

    public String province;

    public String city;

    public String language;

    public String telephone;

    public String duty;

    public String department;

    public String industry;

    public String companyshortname;

    public String companyname;

    public String userId;

    public String weixin;

    public String token;
}
