/*
 * One shared Gson instance parses JSON into a given class and serializes objects back to JSON.
 */
package com.landanex.arcard.util;

import com.google.gson.Gson;

public class GsonUtils {
    public static  Gson gson = new Gson();


    public  static <T> T getClasss(String s,Class<T> clazz) {
      return   gson.fromJson(s,clazz);
    }
    public static String obj2str(Object object){
        return gson.toJson(object);
    }
}
