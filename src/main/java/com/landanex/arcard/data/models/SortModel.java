/*
 * Holds one entry of an alphabetical list as plain mutable fields, each with a getter and setter.
 * Nothing is computed here, so the caller must fill every field, including the grouping letters.
 */
package com.landanex.arcard.data.models;

/**
 * A followed person in the A-Z card holder list (built by the app).
 */
public class SortModel {

    private String id;
    /**
     * Kept apart from id; the two are set separately and nothing ties one to the other.
     */
    private String userId;
    private String name;
    private String duty;
    /**
     * Named headimg and companyname, unlike headUrl and company.name in the response models, so
     * copying from those needs a field-by-field mapping.
     */
    private String headimg;
    private String companyname;
    private String companyId;
    /**
     * Set by the caller and not derived from name, so a later setName leaves letters unchanged.
     */
    private String letters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
