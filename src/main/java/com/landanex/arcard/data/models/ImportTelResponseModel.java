package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.importTel().: the number of cards imported.
 */
public class ImportTelResponseModel {

    private int data;

    public int getData() {
        return data;
    }
}
