package com.landanex.arcard.services;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Response;

/***********************
 Retrofit请求异常时解析服务器返回的异常
 ***********************/


public class ErrorUtils {
    //请求失败时 解析服务器返回的异常
    public static ApiErrorResponse parseError(Response<?> response) {
        ApiErrorResponse apiErrorResponse;
        try {
            // string() consumes the body, so it can be read only once per response.
            String json = response.errorBody().string();
            Gson gson = new Gson();
            apiErrorResponse = gson.fromJson(json, ApiErrorResponse.class);
        } catch (IOException | JsonSyntaxException e) {
            // A read or parse failure gives an empty response whose error field is null.
            apiErrorResponse = new ApiErrorResponse();
        }
        return apiErrorResponse;
    }
}
