package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.getRCToken().: the chat token.
 */
public class RCResponseModel {

    private String data;

    public String getData() {
        return data;
    }
}
