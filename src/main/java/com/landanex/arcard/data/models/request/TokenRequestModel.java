/*
 * One request body serves every token request: grant_type selects the flow, and only the fields
 * that flow uses need values. The fields cover mobile with verification code, a WeChat binding, a
 * refresh token, and username with password.
 */
package com.landanex.arcard.data.models.request;

import com.landanex.arcard.wxapi.WXUserInfo;

public class TokenRequestModel {
    public String mobile;
    /**
     * 微信绑定
     */
    public WeChatModel weixin;

    public String verification_code;

    public String grant_type;

    public String refresh_token;

    public String username;

    public String password;

    public String client_id;

    /**
     * Every field is set here; unused ones can be passed as null, and positional order matters
     * because most neighbours are Strings.
     */
    public TokenRequestModel(String grant_type, String mobile, String verification_code, WeChatModel weixin,
                             String refresh_token, String username, String password, String client_id) {
        this.grant_type = grant_type;
        this.mobile = mobile;
        this.verification_code = verification_code;
        this.weixin = weixin;
        this.refresh_token = refresh_token;
        this.username = username;
        this.password = password;
        this.client_id = client_id;
    }

    /**
     * WeChat identity to bind: the union id plus the WeChat user profile.
     */
    public static class WeChatModel {
        public String unionid;
        public WXUserInfo userinfo;
    }
}
