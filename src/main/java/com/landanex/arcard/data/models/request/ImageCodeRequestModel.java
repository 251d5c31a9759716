/*
 * Request body carrying only the secret key for an image-code request.
 */
package com.landanex.arcard.data.models.request;

public class ImageCodeRequestModel {
    public String secretKey;

    public ImageCodeRequestModel(String secretKey) {
        this.secretKey = secretKey;
    }
}
