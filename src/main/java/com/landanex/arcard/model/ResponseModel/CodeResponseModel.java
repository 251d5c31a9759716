/*
 * Reply to a code request: whether an image code is required, the secret key to send back, and a
 * debug code.
 */
package com.landanex.arcard.model.ResponseModel;

public class CodeResponseModel {

    public CodeModel data;

    public class CodeModel {
        //        图片验证码
        public boolean imageVerify;

//        安全key
        public String secretKey;

//        测试用验证码
        public String debug;
    }

}
