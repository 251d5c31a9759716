/*
 * Login request body pairing a grant_type string with a nested weixin object holding WXUserInfo
 * and unionid.
 */
package com.landanex.arcard.data.models.request;

import com.landanex.arcard.wxapi.WXUserInfo;

public class WeChatLoginRequestModel {
    public String grant_type;
    public WeChatModel weixin;

    public WeChatLoginRequestModel() {
    }

    public static class WeChatModel {
        public WXUserInfo userinfo;
        public String unionid;
    }
}
