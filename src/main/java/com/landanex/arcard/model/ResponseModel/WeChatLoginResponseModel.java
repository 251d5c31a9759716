/*
 * Reply to WeChat login; its only field, unregistered, tells the caller how to proceed.
 */
package com.landanex.arcard.model.ResponseModel;

public class WeChatLoginResponseModel {
    public WeChatResponseModel data;

    public class WeChatResponseModel {
        public boolean unregistered;
    }
}
