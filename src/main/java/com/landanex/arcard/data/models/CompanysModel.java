package com.landanex.arcard.data.models;

/**
 * Wraps a single CompanyModel under data with a plain getter and setter.
 */
public class CompanysModel {

    private CompanyModel data;

    public CompanyModel getData() {
        return data;
    }

    public void setData(CompanyModel data) {
        this.data = data;
    }
}
