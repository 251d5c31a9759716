/*
 * Base callback that parses a user-info list reply into RCUserInfoListBean through GsonUtils,
 * leaving result handling to subclasses.
 */
package com.landanex.arcard.javabean.callback;

import android.util.Log;

import com.landanex.arcard.javabean.bean.RCUserInfoListBean;
import com.landanex.arcard.utils.GsonUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RCUserInfoListCallback extends Callback<RCUserInfoListBean> {
    @Override
    public RCUserInfoListBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so it is held in result and used both for the log line
        // and for parsing.
        String result = response.body().string();
        Log.e("============",result);
        RCUserInfoListBean bean = (RCUserInfoListBean) GsonUtils.getClasss(result,RCUserInfoListBean.class);
        return bean;
    }
}
