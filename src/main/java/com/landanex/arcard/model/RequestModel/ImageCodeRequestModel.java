package com.landanex.arcard.model.RequestModel;

/**
 * The single field is sent under the name secretKey.
 */
public class ImageCodeRequestModel {
    public String secretKey;
}
