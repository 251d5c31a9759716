/*
 * Carries a new card's fields as public strings, set once by the constructor. Nothing is checked
 * or trimmed, so null or empty values go into the body as given.
 */
package com.landanex.arcard.data.models.request;

/**
 * Body of Service.addUser/saveCard(); the field names are the JSON keys.
 */
public class AddRequestModel {
    public String name;
    public String headUrl;
    public String email;
    public String telephone;
    public String companyName;
    public String companyShortName;
    public String department;
    public String duty;

    /**
     * Eight String parameters, so swapped arguments still compile. For example, passing the short
     * name before the full name sends each under the other's key.
     */
    public AddRequestModel(String name, String headUrl, String email, String telephone, String companyName, String companyShortName, String department, String duty) {
        this.name = name;
        this.headUrl = headUrl;
        this.email = email;
        this.telephone = telephone;
        this.companyName = companyName;
        this.companyShortName = companyShortName;
        this.department = department;
        this.duty = duty;
    }
}
