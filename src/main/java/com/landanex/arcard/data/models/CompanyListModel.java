/*
 * A plain bean with a getter and a setter for every field, so the list can read the server's data
 * and also write the index letter into letters.
 */
package com.landanex.arcard.data.models;

/**
 * A followed company (Service.getCompanyList); letters is the A-Z index the list sets.
 */
public class CompanyListModel {

    private String id;
    private String name;
    private String logoUrl;
    private String telephone;
    private String letters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Kept as a String, so leading zeros and signs in the number stay as they were.
     */
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
