/*
 * Reply carrying an image-code picture, held as a string, and the secret key it belongs to.
 */
package com.landanex.arcard.model.ResponseModel;

public class ImageCodeResponseModel {

    public ImageCodeModel data;

    public class ImageCodeModel {
//        验证码图片
        public String image;
//        安全key
        public String secretKey;
    }
}
