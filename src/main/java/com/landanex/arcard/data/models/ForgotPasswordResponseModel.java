package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.forgotPassword().
 */
public class ForgotPasswordResponseModel {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
