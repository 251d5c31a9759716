package com.landanex.arcard.model.RequestModel;

/**
 * Fields are public and have no annotations, so a name-based serializer uses them as keys. Keep
 * the names as they are.
 */
public class CheckCodeRequestModel {
    public String verificationCode;

    public String secretKey;
}
