/*
 * Shared constants: the preference token key, intent extra keys, fixed Chinese labels, the
 * language code, two manufacturer names, and device strings read from android.os.Build when the
 * interface is initialised. IS_COMPATIBLE is true only when manufacturer, brand and model, joined
 * in that order with no separator, exactly equal INCOMPATIBLE. A device whose values join to any
 * other string gives false.
 */
package com.landanex.arcard.utils;

import android.os.Build;

public interface IString {
    //---------------------------------------------------------------------------------------------
    //--------------------------------------String------- ------------------------------------------
    //----------------------------String_fmt--SharedPreferences--Bundle Key----------------------------------


    String SP_TOKEN="token";
    String INTENT_COMPANY_ID="intent_company_id";
    String INTENT_COMPANY_UPDATE_INFO="intent_company_change_info";
    String INTENT_MESSAGE_LIST="intent_message_list";
    String INTENT_SHOW_ID="intent_show_id";
    String INTENT_USERID="intent_user_id";
    String INTENT_TITLE="intent_title";
    String COMPANY_VR="企业VR全景";
    String COMPANY_VIDEO="企业视频简介";
    String PRODUCT_NAME="商品";
    //语言环境
    String LANGUAGE="cn";
    //手机厂商信息
    String PHONE_MANUFACTURER= android.os.Build.MANUFACTURER;
    //手机品牌信息
    String PHONE_BRAND= android.os.Build.BRAND;
    //手机机型
    String PHONE_MODEL= android.os.Build.MODEL;
    //小米
    String XIAOMI = "Xiaomi";
    //华为
    String HUAWEI = "HUAWEI";
    //显示设置
    String DO_NOT_SHOW = "  ******";

    //兼容性判断
    String INCOMPATIBLE = "XiaomiXiaomiMI 3W";
    //兼容性判断
    Boolean IS_COMPATIBLE = INCOMPATIBLE.equals(PHONE_MANUFACTURER + PHONE_BRAND + PHONE_MODEL);

}
