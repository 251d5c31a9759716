package com.landanex.arcard.data.models.request;

/**
 * Body of Service.isRegister(); the field names are the JSON keys.
 */
public class ISRegisterRequestModel {
    public String email;

    public ISRegisterRequestModel(String email) {
        this.email = email;
    }
}
