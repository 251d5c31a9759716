package com.landanex.arcard.data.models;

/**
 * data holds a WeChatResponseModel with access_token, expires_in and refresh_token, all as
 * snake-case strings.
 */
public class WeChatLoginResponseModel {

    public WeChatResponseModel data;

    public  class WeChatResponseModel {
        public String access_token;
        public String expires_in;
        public String refresh_token;
    }


}
