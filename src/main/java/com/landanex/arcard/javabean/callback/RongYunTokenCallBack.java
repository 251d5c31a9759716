/*
 * Base callback that turns a token reply into RongYunTokenBean via GsonUtils; subclasses handle
 * the parsed bean or the error.
 */
package com.landanex.arcard.javabean.callback;

import com.landanex.arcard.javabean.bean.RongYunTokenBean;
import com.landanex.arcard.utils.GsonUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RongYunTokenCallBack extends Callback<RongYunTokenBean> {


    @Override
    public RongYunTokenBean parseNetworkResponse(Response response, int id) throws Exception {
        // Reading the body string consumes the response, so it is read once and passed straight to
        // the parser.
        RongYunTokenBean bean = (RongYunTokenBean) GsonUtils.getClasss(response.body().string(),RongYunTokenBean.class);
        return bean;
    }
}
