package com.landanex.arcard.data.models;

/**
 * Wraps a single InfoModel under data through a getter and setter.
 */
public class InfoResponseModel {

    private InfoModel data;

    public InfoModel getData() {
        return data;
    }

    public void setData(InfoModel data) {
        this.data = data;
    }
}
