/*
 * Constants shared across the app: display labels, Intent extra keys, a preferences key and the
 * device's manufacturer, brand and model, read from Build once when the interface is initialized.
 * IS_COMPATIBLE is true only when those three values, concatenated, exactly equal XIAOMI twice
 * followed by "MI 3W". The comparison is case-sensitive and has no separators.
 */
package com.landanex.arcard.util;

import android.os.Build;

public interface IString {
    /**
     * 语言
     */
    String LANGUAGE = "cn";
    /**
     * 企业视频简介
     */
    String COMPANY_VIDEO = "企业视频简介";
    /**
     * 企业VR全景
     */
    String COMPANY_VR = "企业VR全景";
    /**
     * 设备的厂商
     */
    String PHONE_MANUFACTURER = Build.MANUFACTURER;//设备的厂商
    /**
     * 获得手机的品牌
     */
    String PHONE_BRAND = Build.BRAND;
    /**
     * 当前手机的版本型号
     */
    String PHONE_MODEL = Build.MODEL;//当前手机的版本型号
    /**
     * Intent传递的参数: 消息列表的内容
     */
    String INTENT_MESSAGE_LIST = "intent_message_list";
    /**
     * Intent传递的参数: 聊天的title
     */
    String INTENT_TITLE = "intent_title";
    /**
     * Intent传递的参数: 公司id
     */
    String INTENT_COMPANY_ID = "intent_company_id";
    /**
     * Intent传递的参数: 用户id
     */
    String INTENT_USERID = "intent_user_id";
    /**
     * Intent传递的参数： 修改公司信息
     */
    String INTENT_COMPANY_UPDATE_INFO = "intent_company_change_info";
    /**
     * 商品
     */
    String PRODUCT_NAME = "商品";
    /**
     * Same key that OkUtils.logout removes from preferences.
     */
    String SP_TOKEN = "token";
    String INTENT_SHOW_ID = "intent_show_id";
    /**
     * 华为手机
     */
    public static final String HUAWEI = "HUAWEI";
    /**
     * 小米手机
     */
    public static final String XIAOMI = "Xiaomi";
    /**
     * 检索不兼容的手机类型
     */
    public static final String INCOMPATIBLE = XIAOMI + XIAOMI + "MI 3W";
    /**
     * 当前手机是否为不兼容的手机类型
     */
    Boolean IS_COMPATIBLE = INCOMPATIBLE.equals(PHONE_MANUFACTURER + PHONE_BRAND + PHONE_MODEL);
    /**
     * 不显示 ******
     */
    String DO_NOT_SHOW = "  ******";
}
