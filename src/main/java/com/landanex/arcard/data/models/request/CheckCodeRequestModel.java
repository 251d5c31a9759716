/*
 * Request body pairing a user-entered verification code with the secret key it belongs to.
 */
package com.landanex.arcard.data.models.request;

public class CheckCodeRequestModel {
    public String verificationCode;

    public String secretKey;

    /**
     * The constructor takes secretKey first, the reverse of the field order.
     */
    public CheckCodeRequestModel(String secretKey, String verificationCode) {
        this.secretKey = secretKey;
        this.verificationCode = verificationCode;
    }
}
