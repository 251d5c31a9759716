package com.landanex.arcard.data.models;

/**
 * Wraps one HomeResponseModel under data and exposes it through a getter and setter.
 */
public class HomeListResponseModel {

    private HomeResponseModel data;

    public HomeResponseModel getData() {
        return data;
    }

    public void setData(HomeResponseModel data) {
        this.data = data;
    }


}
