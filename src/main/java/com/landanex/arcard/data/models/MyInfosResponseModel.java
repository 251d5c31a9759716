package com.landanex.arcard.data.models;

/**
 * Wraps one MyInfoResponseModel under data and exposes it through a getter and setter.
 */
public class MyInfosResponseModel {

    private MyInfoResponseModel data;

    public MyInfoResponseModel getData() {
        return data;
    }

    public void setData(MyInfoResponseModel data) {
        this.data = data;
    }
}
