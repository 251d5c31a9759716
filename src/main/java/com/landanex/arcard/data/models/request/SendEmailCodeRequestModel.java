package com.landanex.arcard.data.models.request;

/**
 * Body of Service.sendEmailCode(); the field names are the JSON keys.
 */
public class SendEmailCodeRequestModel {
    public String type;
    public String email;

    public SendEmailCodeRequestModel(String type, String email) {
        this.type = type;
        this.email = email;
    }
}
