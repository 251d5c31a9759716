/*
 * Maps the token reply: data wraps the access and refresh tokens, their expiry, and the user's
 * name, mobile and avatar URL.
 */
package com.landanex.arcard.data.models;

public class TokenResponseModel {

    public TokenBean data;

    public class TokenBean {
        /**
         * 登录认证令牌
         */
        public String access_token;

        public String refresh_token;

        /**
         * The expiry is a String, so a caller that needs a number must parse it.
         */
        public String expires_in;

        public UserInfo userinfo;
    }

    public class UserInfo {
        public String name;

        public String mobile;

        public String headUrl;
    }
}
