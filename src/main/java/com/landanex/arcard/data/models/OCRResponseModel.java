package com.landanex.arcard.data.models;

/**
 * Wraps a single OCRModel under data through a getter and setter.
 */
public class OCRResponseModel {

    private OCRModel data;

    public OCRModel getData() {
        return data;
    }

    public void setData(OCRModel data) {
        this.data = data;
    }
}
