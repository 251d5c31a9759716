/*
 * Connects the app to the RongIM chat SDK. getToken asks the app's backend for a chat token and
 * stores it under "rongyuntoken", turning failures into a dialog, a forced logout or a toast.
 * Notify and getNotificationStatus set or read one private conversation's notification status and
 * show it on a button through its background and its tag ("1" notify, "0" do not disturb).
 * NotificationStatus installs a conversation-list listener that toggles that status when an avatar
 * is clicked. Every call here is asynchronous, so results only appear inside the callbacks.
 */
package com.landanex.arcard.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.RCResponseModel;
import com.landanex.arcard.data.models.request.RCRequestModel;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.utils.StringUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RongYunUtils {
    public static void getToken(Context context) {
        // The display name falls back in order: stored "username", then "userPhone", then the
        // literal "用户"; a user with only a phone stored is sent under the phone value.
        String userName = SharePreferenceUtils.getStringValue(context, "username", "");
        if (TextUtils.isEmpty(userName)) {
            userName = SharePreferenceUtils.getStringValue(context, "userPhone", "");
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "用户";
        }
        Service service = ApiClientFactory.Build(context, Service.class);
	    // The avatar URL is BASE_URL plus "app/res" plus the stored "headimage" path; with no
	    // stored image the URL simply ends at "app/res".
	    Call<RCResponseModel> call = service.getRCToken(new RCRequestModel(userName, ApiClientFactory.BASE_URL + "app/res" + SharePreferenceUtils.getStringValue(context, "headimage", "")));
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which the dialogs and toasts below rely on.
        call.enqueue(new Callback<RCResponseModel>() {
            @Override
	        public void onResponse(@NonNull Call<RCResponseModel> call, @NonNull Response<RCResponseModel> response) {
                if (response.isSuccessful()) {
                    SharePreferenceUtils.saveString(context, "rongyuntoken", response.body().getData());
                } else {
                    Gson gson = new Gson();
                    // A failed response's error body is parsed as an ApiCallback.ErrorResponse,
                    // and its error field supplies the status and message to show.
                    ApiCallback.ErrorResponse bodyResponse = null;
                    ErrorModel body = null;
                    try {
                        bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        body = bodyResponse.error;
                        // With no error object there is no status either, so this case falls
                        // through to the plain message dialog further down.
                        if (body == null) {
                            body = new ErrorModel();
                            body.setMessage(context.getString(R.string.network_error_message));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        body = new ErrorModel();
	                    body.setMessage(context.getString(R.string.network_error_message));
                    }
                    // Only status "401" opens the re-login dialog. Any other status shows the plain
                    // message dialog.
                    if (!TextUtils.isEmpty(body.getStatus())) {
                        // Only status "401" clears the session; both buttons remove the same
                        // stored user and token keys and set "loginState" to "0" before they
                        // diverge.
                        if (body.getStatus().equals("401")) {
		                    DialogUtils.showCustomDialog(context, context.getString(R.string.prompt), body.getMessage(), context.getString(R.string.ok), (dialog, which) -> {
                                SharePreferenceUtils.remove(context, "userInfo");
                                SharePreferenceUtils.remove(context, "token");
                                SharePreferenceUtils.remove(context, "username");
                                SharePreferenceUtils.remove(context, "userid");
                                SharePreferenceUtils.remove(context, "headimage");
                                SharePreferenceUtils.remove(context, "userPhone");
                                SharePreferenceUtils.remove(context, "rongyuntoken");
                                SharePreferenceUtils.remove(context, "refresh_token");
                                SharePreferenceUtils.saveString(context, "loginState", "0");
                                // The OK button then opens the login screen without dismissing the
                                // dialog itself.
                                LoginActivity_.intent(context).start();
			                }, context.getString(R.string.cancel), (dialog, which) -> {
				                SharePreferenceUtils.remove(context, "userInfo");
                                SharePreferenceUtils.remove(context, "token");
                                SharePreferenceUtils.remove(context, "username");
                                SharePreferenceUtils.remove(context, "userid");
                                SharePreferenceUtils.remove(context, "headimage");
                                SharePreferenceUtils.remove(context, "userPhone");
                                SharePreferenceUtils.remove(context, "rongyuntoken");
		                    SharePreferenceUtils.remove(context, "refresh_token");
                                SharePreferenceUtils.saveString(context, "loginState", "0");
                                // The cancel button announces the logged-out state with a
                                // RefreshEvent on the default EventBus instead of opening the
                                // login screen.
                                EventBus.getDefault().post(new RefreshEvent());
			                    dialog.dismiss();
			                });
                        } else {
                            // Any other non-empty status only shows its message with a single OK
                            // button, with no second button or listener.
                            DialogUtils.showCustomDialog(context, context.getString(R.string.prompt), body.getMessage(), context.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                        }
                    } else {
                        DialogUtils.showCustomDialog(context, context.getString(R.string.prompt), body.getMessage(), context.getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null, null);
                    }
                }
            }

            @Override
	        public void onFailure(@NonNull Call<RCResponseModel> call, @NonNull Throwable t) {
                // A transport failure, such as no network, shows only a short toast and leaves
                // stored session data untouched.
                ErrorModel body = new ErrorModel();
	            body.setMessage(context.getString(R.string.network_error_message));
                ToastUtils.showShortToast(context, body.getMessage());
            }
        });
    }

    /**
     * true requests NOTIFY and false DO_NOT_DISTURB for the private conversation with this id; the
     * button changes only after the SDK reports success.
     */
    public static void Notify(String id, boolean notification, Button btn) {
        if (notification) {
            RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, id, Conversation.ConversationNotificationStatus.NOTIFY,
                    new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            btn.setBackgroundResource(R.drawable.shiled);
                            btn.setTag("1");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // On failure the button keeps its previous drawable and tag, so it
                            // still shows the old state.
                            ToastUtils.showNewToast(StringUtils.getResourceString(R.string.notifyError),Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, id, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                    new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            btn.setBackgroundResource(R.drawable.shiled_no);
                            btn.setTag("0");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            ToastUtils.showNewToast(StringUtils.getResourceString(R.string.notifyError), Toast.LENGTH_SHORT);
                        }
                    });
        }

    }

    public static void getNotificationStatus(String id, Button btn) {
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, id,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // A status value of 1 gets the same drawable and tag "1" as a successful
                        // NOTIFY in Notify; every other value is shown as "0".
                        if (conversationNotificationStatus.getValue() == 1) {
                            btn.setBackgroundResource(R.drawable.shiled);
                            btn.setTag("1");
                        } else {
                            btn.setBackgroundResource(R.drawable.shiled_no);
                            btn.setTag("0");
                        }
                    }

                    // An error leaves the button exactly as it was drawn before the call.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

    }

    /**
     * Installs the listener through a static RongIM method, so its portrait handling covers every
     * conversation list, not one screen.
     */
    public static void NotificationStatus() {
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, final String s) {
                // 点击头像时切换免打扰状态
                RongIM.getInstance().getConversationNotificationStatus(conversationType, s,
                        new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                // The status is flipped: value 1 goes to DO_NOT_DISTURB, anything
                                // else to NOTIFY, and results or errors from that change are not
                                // surfaced.
                                if (conversationNotificationStatus.getValue() == 1) {
                                    RongIM.getInstance().setConversationNotificationStatus(conversationType, s, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                        @Override
                                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {

                                        }
                                    });
                                } else {
                                    RongIM.getInstance().setConversationNotificationStatus(conversationType, s, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                        @Override
                                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {

                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                // true reports the portrait click as handled here, whether or not the asynchronous
                // toggle later succeeds.
                return true;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                // false leaves long presses and row clicks to the SDK's own handling.
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }
        });
    }
}
