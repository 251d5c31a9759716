/*
 * Extends Bean with a nested UserBean record and a token string that sits beside it, not inside
 * it.
 */
package com.landanex.arcard.javabean.bean;

public class UserInfoBean extends Bean {
    /**
     * This field refers to the inner UserBean below, not to the top-level class of the same name
     * in this package.
     */
    public UserBean userinfo;

    public String token;


    /**
     * This non-static inner class shadows the top-level UserBean inside UserInfoBean; it uses mail
     * where the top-level class uses email, and keeps its show flags as strings.
     */
    public class UserBean {
        public String birthday;

        public String name;

        public String cardId;

        public String headimg;

        public String companyId;

        public String clogo;

        public String language;

        public String mail;

        public String showcompany;

        public String province;

        public String showduty;

        public String showmail;

        public String userId;

        public String city;

        public String duty;

        public String showphone;

        public String bindcompanyId;

        public String department;

        public String telephone;

        public String gender;

        public String companyshortname;

        public String companyname;
    }
}
