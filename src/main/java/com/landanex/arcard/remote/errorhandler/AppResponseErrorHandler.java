/*
 * Decides which REST responses count as failures and turns them into DataNotifyEvents for the
 * requesting caller. The REST client asks hasError first. For a failure, handleError parses the
 * body into a ResultModel, falling back to status "255". It then takes the DataCallWrapper from an
 * AppRestInterceptor.InfoClientHttpResponse, posts through sendErrorHandlerEvent on the UI thread,
 * and throws an IOException so the call ends.
 */
package com.landanex.arcard.remote.errorhandler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landanex.arcard.data.datasource.DataCallWrapper;
import com.landanex.arcard.data.datasource.DataNotifyEvent;
import com.landanex.arcard.data.datasource.DataNotifyEventBus;
import com.landanex.arcard.data.models.ResultModel;
import com.landanex.arcard.remote.interceptor.AppRestInterceptor;
import com.landanex.arcard.util.LogUtils;
import com.landanex.arcard.util.PrefUtils;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.ResponseErrorHandler;

@EBean
public class AppResponseErrorHandler implements ResponseErrorHandler {
    @RootContext
    Context context;

    public DataCallWrapper callback;

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // Any status not handled below counts as an error, which means 400 and above other than
        // 401; for example, 500 returns true without reading the body.
        boolean error = true;
        // A 401 counts as an error only when no refresh token is stored; with one saved, hasError
        // returns false.
        if(response.getStatusCode().value() == HttpStatus.UNAUTHORIZED.value()) {
            String refreshToken = PrefUtils.loadRefreshToken(context);
            error = TextUtils.isEmpty(refreshToken);
        } else if(response.getStatusCode().value() < HttpStatus.BAD_REQUEST.value()) {
            // Below 400 the body is decoded as a ResultModel, so a 200 whose JSON reports failure
            // still counts as an error.
            String body = new String(FileCopyUtils.copyToByteArray(response.getBody()));
            Gson gson = new Gson();
            ResultModel errorData = gson.fromJson(body, ResultModel.class);

            // An empty body, which Gson parses to null, is treated as success.
            if(errorData == null || errorData.getSuccess()) {
                error = false;
            }
        }
        return error;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {

        int state = 0;
        String body = new String(FileCopyUtils.copyToByteArray(response.getBody()));
        ResultModel errorData = null;
        try {
            LogUtils.outputLog("response error. http status code = " + response.getStatusCode().value());
            Gson gson = new Gson();
            errorData = gson.fromJson(body, ResultModel.class);
        } catch (Throwable e) {
            // A body Gson cannot parse is replaced by a ResultModel with status "255", the same
            // fallback used for a null parse below.
            if(state == 0){
                errorData = new ResultModel();
                errorData.setStatus("255");
            }
            DataCallWrapper callback = null;
            // Only responses wrapped by AppRestInterceptor carry the DataCallWrapper; for any
            // other response callback stays null and no event is posted.
            if(response instanceof AppRestInterceptor.InfoClientHttpResponse) {
                callback = ((AppRestInterceptor.InfoClientHttpResponse)response).getCallback();
            }
            sendErrorHandlerEvent(errorData, response.getStatusCode().value(), callback);
            throw new IOException("business error");
        }
        if(errorData == null) {
            errorData = new ResultModel();
            errorData.setStatus("255");
        }
        DataCallWrapper callback = null;
        if(response instanceof AppRestInterceptor.InfoClientHttpResponse) {
            callback = ((AppRestInterceptor.InfoClientHttpResponse)response).getCallback();
        }
        sendErrorHandlerEvent(errorData, response.getStatusCode().value(), callback);
        // The event is only scheduled on the UI thread, so the listener may run after this
        // exception has already ended the call.
        throw new IOException("business error");
    }

    @UiThread
    void sendErrorHandlerEvent(ResultModel errorMessage, int errorCode, DataCallWrapper callback) {
        // No event is sent when the callback is null or sets ignoreError; the caller and
        // identifier let the listener match the event to its request.
        if(callback != null && !callback.ignoreError) {
            DataNotifyEventBus.getInstance().post(new DataNotifyEvent(callback.getCaller(), callback.identifier, errorMessage));
        }
    }
}
