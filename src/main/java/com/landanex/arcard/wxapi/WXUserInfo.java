package com.landanex.arcard.wxapi;

import java.util.List;

/**
 * A WeChat user's profile as WeChat's userinfo call returns it; sent on to the server inside
 * TokenRequestModel.WeChatModel / WeChatLoginRequestModel.WeChatModel. Field names are WeChat's
 * JSON keys.
 */
public class WXUserInfo {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;
}
