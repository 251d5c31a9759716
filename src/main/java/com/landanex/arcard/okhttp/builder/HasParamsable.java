/*
 * Contract for builders that take request parameters either as a whole map or one key-value pair
 * at a time, each call returning the builder.
 */
package com.landanex.arcard.okhttp.builder;

import java.util.Map;

public interface HasParamsable {
    public OkHttpRequestBuilder params(Map<String, String> params);

    public  OkHttpRequestBuilder addParams(String key, String val);
}
