/*
 * Carries the user's own card for saving as public strings set by one constructor. The company
 * goes out both as an id and as names, and the place goes out as ids. Nothing here checks the
 * values.
 */
package com.landanex.arcard.data.models.request;

/**
 * Body of Service.saveInfo(); the field names are the JSON keys.
 */
public class MyInfoRequestModel {
    public String name;
    public String headUrl;
    public String email;
    public String phone;
    public String companyId;
    public String companyName;
    public String companyShortName;
    public String department;
    public String duty;
    /**
     * sex and birthday are free strings; no format is checked here.
     */
    public String sex;
    public String countryId;
    public String stateId;
    public String cityId;
    public String birthday;

    /**
     * Fourteen String parameters in declaration order. Any two swapped still compile, so passing
     * stateId before countryId sends each under the other's key.
     */
    public MyInfoRequestModel(String name, String headUrl, String email, String phone, String companyId, String companyName, String companyShortName, String department, String duty, String sex, String countryId, String stateId, String cityId, String birthday) {
        this.name = name;
        this.headUrl = headUrl;
        this.email = email;
        this.phone = phone;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyShortName = companyShortName;
        this.department = department;
        this.duty = duty;
        this.sex = sex;
        this.countryId = countryId;
        this.stateId = stateId;
        this.cityId = cityId;
        this.birthday = birthday;
    }
}
