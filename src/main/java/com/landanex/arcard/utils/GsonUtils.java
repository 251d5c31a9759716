/*
 * Wraps one shared Gson instance that turns JSON strings into objects and objects back into JSON.
 */
package com.landanex.arcard.utils;

import android.util.Log;

import com.google.gson.Gson;

public class GsonUtils {

   public static Gson gson=new Gson();

    /**
     * json字符串转换成相关的Class实体对象
     */
    public static <T> T getClasss(String jsonString, Class<T> c) {
        // Logs the raw JSON at error level before parsing it.
        Log.e("---GsonUtils---",jsonString);
        return gson.fromJson(jsonString, c);
    }

    /**对象转字符串
     */
    public static String obj2str(Object object) {
        return gson.toJson(object);
    }
}
