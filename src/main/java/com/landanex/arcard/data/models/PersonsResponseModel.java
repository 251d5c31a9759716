package com.landanex.arcard.data.models;

/**
 * Wraps one PersonResponseModel under data and exposes it through a getter and setter.
 */
public class PersonsResponseModel {

    private PersonResponseModel data;

    public PersonResponseModel getData() {
        return data;
    }

    public void setData(PersonResponseModel data) {
        this.data = data;
    }
}
