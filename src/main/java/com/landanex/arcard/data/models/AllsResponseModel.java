/*
 * Wraps one AllResponseModel under data. toString embeds the inner model's own toString, or prints
 * null when nothing is set.
 */
package com.landanex.arcard.data.models;

public class AllsResponseModel {

    private AllResponseModel data;

    public AllResponseModel getData() {
        return data;
    }

    public void setData(AllResponseModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AllsResponseModel{" +
                "data=" + data +
                '}';
    }
}
