/*
 * Carries the fields read from a photographed card as plain strings, with the company given only
 * as a flat name. It implements Serializable, so any field added later must be serializable as
 * well.
 */
package com.landanex.arcard.data.models;

import java.io.Serializable;

/**
 * Card fields read from a photo (Service.getOCR).
 */
public class OCRModel implements Serializable {

    private String name;
    private String telephone;
    private String email;
    private String companyName;
    private String duty;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDuty() {
        return duty;
    }
}
