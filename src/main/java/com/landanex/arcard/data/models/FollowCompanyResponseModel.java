package com.landanex.arcard.data.models;

/**
 * Response whose only content is a public boolean data field, which is false by default.
 */
public class FollowCompanyResponseModel {


    public boolean data;
}
