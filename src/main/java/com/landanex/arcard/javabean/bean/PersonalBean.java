/*
 * Holds six public strings; unlike many classes here, it does not extend Bean.
 */
package com.landanex.arcard.javabean.bean;

public class PersonalBean {


    public  String userName;

    public String duty;

    public String companyName;

    public String department;

    public String telephone;

    public String email;

}
