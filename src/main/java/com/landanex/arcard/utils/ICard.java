/*
 * Retrofit service that declares one form-encoded POST to user/checkfreeze. It sends a token
 * header and an id field and returns the raw response body as an RxJava Observable.
 */
package com.landanex.arcard.utils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ICard {
    @POST("user/checkfreeze")
    @FormUrlEncoded
    Observable<ResponseBody> checkFreeze(
            @Header("token")String token,
            @Field("id")String id
    );
}
