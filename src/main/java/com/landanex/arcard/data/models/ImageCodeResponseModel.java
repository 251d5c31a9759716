package com.landanex.arcard.data.models;

/**
 * data holds an ImageCodeModel with two public strings, secretKey and image.
 */
public class ImageCodeResponseModel {

    public ImageCodeModel data;
    public class ImageCodeModel {
        public String secretKey;
        public String image;
    }
}
