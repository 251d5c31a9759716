package com.landanex.arcard.data.models;

/**
 * The account (Service.getInfo); an empty mobile means no phone is bound.
 */
public class InfoModel {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
