/*
 * Request body for WeChat login: a grant type plus the WeChat union id and profile.
 */
package com.landanex.arcard.model.RequestModel;

import com.landanex.arcard.wxapi.WXUserInfo;

public class WeChatLoginRequestModel {
    public WeChatModel weixin;

    public String grant_type;

    public static class WeChatModel {
        public String unionid;
        public WXUserInfo userinfo;
    }
}
