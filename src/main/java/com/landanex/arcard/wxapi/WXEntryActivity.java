/*
 * Receives WeChat's callbacks through MainApplication.api and reacts only to a successful login
 * authorisation. That answer's code is exchanged for a token with an asynchronous Retrofit call.
 * On success the session is written to preferences, other screens are told through EventBus, and
 * the login screen and this one both close. On an error the message goes to the login screen if it
 * is still open. Every other path, including a missing api or an intent WeChat does not handle,
 * just finishes this screen.
 */
package com.landanex.arcard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.login.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's callback screen. An authorisation answer to the login screen's request (state
 * "app_wechat") is turned into a session: the WeChat code goes to the server as a "weixin" token
 * grant, and the answer is stored like a phone login. Every other answer just closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The pending token request, kept so onDestroy can cancel it; it stays null until login runs.
     */
    private Call<TokenResponseModel> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the intent on to onReq or onResp, and returns false when the intent
        // is not one WeChat can handle.
        if (MainApplication.api == null || !MainApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it rather than the one the screen was
        // first started with.
        setIntent(intent);
        if (MainApplication.api == null || !MainApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running when the screen dies is cancelled, and its callback then reaches
        // onFailure, which checks for this.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled here; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The type check runs first, and && stops early, so both casts to SendAuth.Resp happen
        // only on an auth answer whose error code is OK.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "app_wechat".equals(((SendAuth.Resp) resp).state)) {
            login(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void login(String code) {
        Service service = ApiClientFactory.Build(this, Service.class);
        // Grant type "weixin" with WeChat's one-time code and the app's client id; the remaining
        // fields are left empty or null.
        call = service.getToken(new TokenRequestModel("weixin", "", code, null, "", "", "", "arcard_mobile"));
        call.enqueue(new Callback<TokenResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponseModel> call, @NonNull Response<TokenResponseModel> response) {
                if (response.isSuccessful()) {
                    loginSuccess(response.body());
                } else {
                    ErrorModel error = null;
                    try {
                        // A missing error body, unreadable JSON or a JSON body with no error
                        // object all leave error null here.
                        error = new Gson().fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class).error;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (error == null) {
                        // Falls back to the generic network-error message so the user always sees
                        // some text.
                        error = new ErrorModel();
                        error.setMessage(getString(R.string.network_error_message));
                    }
                    // This screen closes now, so the message is shown on the login screen below.
                    if (LoginActivity.instance != null && !LoginActivity.instance.isFinishing()) {
                        ApiCallback.onError(LoginActivity.instance, error);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TokenResponseModel> call, @NonNull Throwable t) {
                // Cancellation from onDestroy also ends up here, and no failure notice is shown
                // for it; the screen finishes either way.
                if (!call.isCanceled()) {
                    ApiCallback.onFail();
                }
                finish();
            }
        });
    }

    /**
     * Stores the session as the phone and e-mail logins do, then closes the login screen and this
     * one.
     */
    private void loginSuccess(TokenResponseModel res) {
        // The pattern gives the year, month and day with CJK unit marks, followed by the 24-hour
        // time.
        String da = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
        SharePreferenceUtils.saveString(this, "token", res.data.access_token);
        SharePreferenceUtils.saveString(this, "username", res.data.userinfo.name);
        SharePreferenceUtils.saveString(this, "userPhone", res.data.userinfo.mobile);
        SharePreferenceUtils.saveString(this, "headimage", res.data.userinfo.headUrl);
        SharePreferenceUtils.saveString(this, "refresh_token", res.data.refresh_token);
        SharePreferenceUtils.saveString(this, "lastRefresh", da);
        SharePreferenceUtils.saveString(this, "secondValue", res.data.expires_in);
        RongYunUtils.getToken(this);
        // The login flag is written only after the token and profile values are stored.
        SharePreferenceUtils.saveString(this, "loginState", "1");
        // Subscribers of EventPerson are told that the logged-in person has changed.
        EventBus.getDefault().post(new EventPerson());
        if (LoginActivity.instance != null) {
            LoginActivity.instance.finish();
        }
        finish();
    }
}
