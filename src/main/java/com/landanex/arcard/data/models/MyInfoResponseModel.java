/*
 * Holds the user's own card as values that can only be read: contact and job fields, sex and place
 * as display names, a share link and a nested company. Nothing in the class writes a field, so
 * each getter returns what the object was built with, and an absent value reads as null.
 */
package com.landanex.arcard.data.models;

/**
 * My own card (Service.getMyInfo/saveInfo).
 */
public class MyInfoResponseModel {

    private String id;
    private String name;
    private String headUrl;
    private String telephone;
    private String email;
    private String duty;
    /**
     * Sex and place come back as names here, while MyInfoRequestModel sends sex, countryId,
     * stateId and cityId, so these fields alone don't fill a save request.
     */
    private String sexName;
    private String birthday;
    private String countryName;
    private String stateName;
    private String cityName;
    private String shareLink;
    /**
     * Null unless the object was built with a company; check it before calling getName() or
     * getAddress() on it.
     */
    private CompanyModel company;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getDuty() {
        return duty;
    }

    public String getSexName() {
        return sexName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShareLink() {
        return shareLink;
    }

    public CompanyModel getCompany() {
        return company;
    }

    /**
     * This company shape has only id, name and address, separate from the CompanyModel types
     * nested in the other models.
     */
    public static class CompanyModel {
        private String id;
        private String name;
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
