package com.landanex.arcard.data.models.request;

/**
 * Body of Service.getRCToken(); the field names are the JSON keys.
 */
public class RCRequestModel {
    public String name;
    public String portraitUri;

    public RCRequestModel(String name, String portraitUri) {
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
