package com.landanex.arcard.data.models.request;

/**
 * Body of Service.register(); the field names are the JSON keys.
 */
public class EmailRegisterRequestModel {
    public String email;
    public String password;
    public String code;

    public EmailRegisterRequestModel(String email, String password, String code) {
        this.email = email;
        this.password = password;
        this.code = code;
    }
}
