package com.landanex.arcard.model.RequestModel;

import com.landanex.arcard.wxapi.WXUserInfo;

public class TokenRequestModel {
    public String mobile;
    /**
     * 微信绑定
     */
    public WeChatModel weixin;

    /**
     * verification_code and grant_type keep underscores, unlike mobile. Keep each spelling as
     * written.
     */
    public String verification_code;

    public String grant_type;

    /**
     * This is a separate type from WeChatLoginRequestModel.WeChatModel, even though the fields
     * match.
     */
    public static class WeChatModel {
        public String unionid;
        public WXUserInfo userinfo;
    }
}
