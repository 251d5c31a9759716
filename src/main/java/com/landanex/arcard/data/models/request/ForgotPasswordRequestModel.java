package com.landanex.arcard.data.models.request;

/**
 * Body of Service.forgotPassword(); the field names are the JSON keys.
 */
public class ForgotPasswordRequestModel {
    public String email;

    public ForgotPasswordRequestModel(String email) {
        this.email = email;
    }
}
