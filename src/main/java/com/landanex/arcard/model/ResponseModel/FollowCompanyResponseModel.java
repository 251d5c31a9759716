/*
 * Reply to a follow request; data is the server's boolean outcome.
 */
package com.landanex.arcard.model.ResponseModel;

public class FollowCompanyResponseModel {

    public boolean data;
}
