/*
 * Base callback that turns an OCR HTTP reply into an OCRInfoBean; subclasses supply only the
 * success and error handling.
 */
package com.landanex.arcard.javabean.callback;

import com.google.gson.Gson;
import com.landanex.arcard.javabean.bean.ocrinfo.OCRInfoBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class OCRInfoCallBack extends Callback<OCRInfoBean> {


    @Override
    public OCRInfoBean parseNetworkResponse(Response response,int id) throws Exception {
        // Reading the body string consumes it, and Gson then maps the JSON; any parse error
        // propagates through the declared exception.
        OCRInfoBean infoBean = new Gson().fromJson(response.body().string(),OCRInfoBean.class);
        return infoBean;
    }
}
