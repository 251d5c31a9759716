package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.isRegister().
 */
public class ISRegisterResponseModel {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
