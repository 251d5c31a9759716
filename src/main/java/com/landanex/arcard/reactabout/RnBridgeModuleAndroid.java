/*
 * Exposes native Android actions to React Native JavaScript under the module name
 * "RNBridgeModule". Each @ReactMethod sends a broadcast, posts an EventBus event, starts an
 * Activity, or reads and writes SharedPreferences keys such as "userInfo", "token", "loginState"
 * and "popPage". Calls that finish later (WeChat login, avatar pick, card scans, company id
 * lookup) store their Promise through PromiseUtils.getInstance().init and return without resolving
 * it. Another handler resolves it when the activity result or event arrives. The constructor also
 * publishes the context into RnEvent so events can be emitted back to JavaScript.
 */
package com.landanex.arcard.reactabout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.CompanyActivity;
import com.landanex.arcard.activity.DynamicActivity;
import com.landanex.arcard.activity.LoadRNActivity;
import com.landanex.arcard.view.main.MainActivity_;
import com.landanex.arcard.activity.PersonalActivity;
import com.landanex.arcard.activity.ProductActivity;
import com.landanex.arcard.view.activity.WebActivity;
import com.landanex.arcard.easyar.ARHtmlActivity;
import com.landanex.arcard.event.EventClosePersonal;
import com.landanex.arcard.event.EventCloseToRoot;
import com.landanex.arcard.event.EventCompanyId;
import com.landanex.arcard.event.EventFinishActivity;
import com.landanex.arcard.event.EventGetScreen;
import com.landanex.arcard.event.EventLogOut;
import com.landanex.arcard.event.EventRefreshPersonalCard;
import com.landanex.arcard.event.EventShare;
import com.landanex.arcard.event.EventShowSharePop;
import com.landanex.arcard.javabean.bean.ChatBean;
import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.javabean.bean.ContactInfoBean;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.javabean.bean.ShowInfoBean;
import com.landanex.arcard.javabean.bean.UserBean;
import com.landanex.arcard.utils.CleanCacheUtil;
import com.landanex.arcard.utils.ContactUtil;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.ImageUtils;
import com.landanex.arcard.utils.NativeUtil;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.utils.PermissionUtil;
import com.landanex.arcard.utils.PromiseUtils;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StringUtils;
import com.landanex.arcard.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class RnBridgeModuleAndroid extends ReactContextBaseJavaModule {
    /**
     * The same context passed to super; every preference read or write, broadcast and explicit
     * Intent in this class uses it.
     */
    private final ReactApplicationContext reactContext;

    public RnBridgeModuleAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Stored in RnEvent's static field so RnEvent can reach the JavaScript side. Each newly
        // constructed module overwrites it with its own context.
        RnEvent.reactContext = this.reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string, as in
        // NativeModules.RNBridgeModule.hideTabBar(). Renaming it breaks every JavaScript caller.
        return "RNBridgeModule";

    }

    // 隐藏 native的tabbar   RN调用
    @ReactMethod
    public void hideTabBar() {
        // showTabBar sends the same action, so the receiver registered for
        // "com.arcard.ToolBar_BROADCAST" tells hide from show only by the "status" extra.
        Intent intent = new Intent("com.arcard.ToolBar_BROADCAST");
        Bundle b = new Bundle();
        b.putString("status", "hide");
        intent.putExtras(b);
        getReactApplicationContext().sendBroadcast(intent);
    }

    // 显示 native的tabbar
    @ReactMethod
    public void showTabBar() {
        Intent intent = new Intent("com.arcard.ToolBar_BROADCAST");
        Bundle b = new Bundle();
        b.putString("status", "show");
        intent.putExtras(b);
        getReactApplicationContext().sendBroadcast(intent);
    }

    @ReactMethod
    public void popFunctionMenuView() {
        // Carries no extras; the action string alone is the signal.
        Intent intent = new Intent("com.arcard.ClosePlus_BROADCAST");
        getReactApplicationContext().sendBroadcast(intent);
    }

    // 打开主页面
    @ReactMethod
    public void restoreRootViewController() {
        Intent intent = new Intent(reactContext, MainActivity_.class);
        // Starting from the current Activity rather than the application context keeps the new
        // screen in the same task without needing FLAG_ACTIVITY_NEW_TASK.
        Activity activity = this.getCurrentActivity();
        activity.startActivity(intent);
    }

    @ReactMethod
    public void wechatLogin(Promise promise) {
        // The Promise is stored before the request goes out. The WeChat response arrives
        // asynchronously elsewhere, and this method never resolves it.
        PromiseUtils.getInstance().init(promise);
        final SendAuth.Req req = new SendAuth.Req();
        // WeChat returns the state value unchanged in its auth response, so the receiving handler
        // can match it against "app_wechat".
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        MainApplication.api.sendReq(req);
    }

    // 修改用户头像
    @ReactMethod
    public void modifyAvatar(Promise promise) {
        // The result of the permission check is ignored, so the picker below opens whether or not
        // access was granted.
        PermissionUtil.checkPermission(null, getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, "", 1);

        PromiseUtils.getInstance().init(promise);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 marks this pick in the current Activity's onActivityResult. That handler
        // has to resolve the Promise stored just above.
        getCurrentActivity().startActivityForResult(intent, 2);
    }

    // 分享名片出现分享弹框
    @ReactMethod
    public void shareCard(String share) {
        // A null or empty string posts nothing. Otherwise the raw JSON string goes to the share
        // popup, unlike sendMyCard, which parses it first.
        if (!TextUtils.isEmpty(share)) {
            EventBus.getDefault().post(new EventShowSharePop(share));
        }
    }

    // 分享名片
    @ReactMethod
    public void sendMyCard(String share) {
        if (!TextUtils.isEmpty(share)) {
            Log.e("----", share);
            // The share JSON is parsed into ShareContentBean here, and whichever subscriber
            // handles EventShare performs the actual share.
            ShareContentBean shareContentBean = (ShareContentBean) GsonUtils.getClasss(share, ShareContentBean.class);
            EventBus.getDefault().post(new EventShare(shareContentBean));
        }
    }

    @ReactMethod
    public void saveLoginState(String login) {
        // Blank input is stored as "0". For example, saveLoginState("  ") stores "0", while
        // saveLoginState("1") stores "1".
        String loginInt = "0";
        if (!StringUtils.getInstance().isBlank(login)) {
            loginInt = login;
        }
        SharePreferenceUtils.saveString(reactContext, "loginState", loginInt);
    }

    @ReactMethod
    public void getLoginState(Promise promise) {
        try {
            // Resolves "" when nothing was ever saved, which differs from the "0" that
            // saveLoginState writes for blank input. Only IllegalViewOperationException is caught
            // here.
            String state = SharePreferenceUtils.getStringValue(reactContext, "loginState", "");
            promise.resolve(state);
        } catch (IllegalViewOperationException e) {
            promise.reject(e.getMessage());
        }
    }

    // 储存用户信息
    @ReactMethod
    public void saveMyUserinfo(String userinfo) {
        // The full JSON stays under "userInfo" for getMyUserinfo, and four fields are copied to
        // their own keys. deleteMyUserinfo removes the same keys, so any newly copied field needs
        // a matching remove there.
        SharePreferenceUtils.saveString(reactContext, "userInfo", userinfo);
        //把常用字段整理出来存储，方便native各处使用
        UserBean userBean = (UserBean) GsonUtils.getClasss(userinfo, UserBean.class);
        SharePreferenceUtils.saveString(reactContext, "username", userBean.name);
        SharePreferenceUtils.saveString(reactContext, "userid", userBean.userId);
        SharePreferenceUtils.saveString(reactContext, "headimage", userBean.headimg);
        SharePreferenceUtils.saveString(reactContext, "userPhone", userBean.telephone);
    }

    @ReactMethod
    public void getMyUserinfo(Promise promise) {
        try {
            String userInfo = SharePreferenceUtils.getStringValue(reactContext, "userInfo", "");
            // Returns the raw JSON string exactly as saved, or "" if absent.
            promise.resolve(userInfo);
        } catch (IllegalViewOperationException e) {
            promise.reject(e.getMessage());
        }

    }

    @ReactMethod
    public void deleteMyUserinfo() {
        // Also removes "token", so after this call getToken resolves "" just as after deleteToken.
        SharePreferenceUtils.remove(reactContext, "userInfo");
        // 退出的时候清空token
        SharePreferenceUtils.remove(reactContext, "token");
        SharePreferenceUtils.remove(reactContext, "username");
        SharePreferenceUtils.remove(reactContext, "userid");
        SharePreferenceUtils.remove(reactContext, "headimage");
        SharePreferenceUtils.remove(reactContext, "userPhone");
    }

    @ReactMethod
    public void saveToken(String token) {
        // The token is written before the messaging and user-info setup calls that follow, so
        // anything they read from preferences already sees the new value.
        SharePreferenceUtils.saveString(reactContext, "token", token);

        RongYunUtils.getToken(reactContext);
        OkUtils.initUserInfoProvider(getCurrentActivity());
    }

    @ReactMethod
    public void getToken(Promise promise) {
        try {
            String userToken = SharePreferenceUtils.getStringValue(reactContext, "token", "");
            promise.resolve(userToken);
        } catch (IllegalViewOperationException e) {
            promise.reject(e.getMessage());
        }


    }

    @ReactMethod
    public void deleteToken() {
        // Unlike deleteMyUserinfo, this leaves the stored user fields in place.
        SharePreferenceUtils.remove(reactContext, "token");
    }

    @ReactMethod
    public void scanCard(Promise promise) {
        PromiseUtils.getInstance().init(promise);
        // Request code 101 marks a plain card scan, and scanCardFromAdding uses 102, so the result
        // handler can tell the two flows apart.
        ImageUtils.takePic(getCurrentActivity(), 101);
    }

    @ReactMethod
    public void sendMessage(String user) {
        // Expects JSON with userId and title. It opens a private conversation with userId as the
        // target and title as the heading.
        ChatBean chatBean = (ChatBean) GsonUtils.getClasss(user, ChatBean.class);
        RongIM.getInstance().startConversation(getCurrentActivity(),
                Conversation.ConversationType.PRIVATE,
                chatBean.userId, chatBean.title);
    }

    @ReactMethod
    public void turnToLogin() {
        getCurrentActivity().startActivity(new Intent(reactContext, LoadRNActivity.class));
    }

    @ReactMethod
    public void popLoginView() {
        // An implicit broadcast with action "close" and extra close=1. Only receivers registered
        // for "close" react to it.
        Intent intent = new Intent();
        intent.setAction("close");
        intent.putExtra("close", 1);
        reactContext.sendBroadcast(intent);
    }

    //退出登录
    @ReactMethod
    public void logout() {
        EventBus.getDefault().post(new EventLogOut());
    }

    @ReactMethod
    public void popToRootViewFromAddPersonalCardView() {
        EventBus.getDefault().post(new EventCloseToRoot());
    }

    @ReactMethod
    public void popToPreviousViewFromAddPersonalCardView() {
        EventBus.getDefault().post(new EventClosePersonal());
    }

    @ReactMethod
    public void turnToARHtmlView(String companyId) {
        // The camera permission result gates the launch. When it is false, only a toast is shown
        // and JavaScript has to call again after access is granted.
        if (PermissionUtil.checkPermission(null, getCurrentActivity(),
                Manifest.permission.CAMERA, "", 1)) {
            Intent intent = new Intent(reactContext, ARHtmlActivity.class);
            intent.putExtra("companyId", companyId);
            getCurrentActivity().startActivity(intent);
        } else {
            ToastUtils.showLongToast(getCurrentActivity(), StringUtils
                    .getResourceString(R.string.need_camera_permission));
        }
    }

    @ReactMethod
    public void scanCardFromAdding(String popPage, Promise promise) {
        // popPage is written to preferences before the capture starts, so it is already stored
        // when the request-102 result comes back.
        SharePreferenceUtils.saveString(reactContext, "popPage", popPage);

        PromiseUtils.getInstance().init(promise);
        ImageUtils.takePic(getCurrentActivity(), 102);
    }

    @ReactMethod
    public void screenShot() {
        EventBus.getDefault().post(new EventGetScreen());
    }

    @ReactMethod
    public void changeListData(String msg) {
        // Notifies JavaScript with {msg} and also posts EventRefreshPersonalCard for native
        // screens. refreshCardList below does only the JavaScript half.
        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);
        Log.e("--change list data--", msg);
        RnEvent.sendEvent(reactContext, "changeListData", params);
        EventBus.getDefault().post(new EventRefreshPersonalCard());
    }

    @ReactMethod
    public void refreshCardList(String msg) {
        Log.e("--refresh card list--", msg);

        WritableMap params = Arguments.createMap();
        params.putString("msg", msg);

        RnEvent.sendEvent(reactContext, "refreshCardList", params);
    }

    @ReactMethod
    public void clearLocalCache() {
        CleanCacheUtil.clearAllCache(reactContext);
    }


    @ReactMethod
    public void cacheFolderSize(Promise promise) throws Exception {
        // An empty or null size resolves "0", so JavaScript always gets a string. Any exception
        // from getTotalCacheSize propagates out of the method.
        String totalCacheSize = CleanCacheUtil.getTotalCacheSize(reactContext);
        if (TextUtils.isEmpty(totalCacheSize)) {
            promise.resolve("0");
        } else {
            promise.resolve(totalCacheSize);
        }
    }

    @ReactMethod
    public void getCompanyIdForCompanyCardDetail(Promise promise) {
        PromiseUtils.getInstance().init(promise);
        // This method never resolves the Promise. The subscriber of EventCompanyId answers through
        // the stored Promise, and getCompanyIdForProductGallery follows the same path.
        EventBus.getDefault().post(new EventCompanyId());
    }

    @ReactMethod
    public void getCompanyIdForProductGallery(Promise promise) {
        PromiseUtils.getInstance().init(promise);
        EventBus.getDefault().post(new EventCompanyId());
    }

    @ReactMethod
    public void popToPreviousViewFromCompanyCardDetailView() {
        // All three pop methods post the same EventFinishActivity, so which screen closes depends
        // on which subscriber is registered.
        EventBus.getDefault().post(new EventFinishActivity());
    }

    @ReactMethod
    public void popToPreviousViewFromProductGalleryView() {
        EventBus.getDefault().post(new EventFinishActivity());
    }

    @ReactMethod
    public void popToPreviousViewFromProductGalleryPicView() {
        EventBus.getDefault().post(new EventFinishActivity());
    }

    @ReactMethod
    public void refreshSourceData() {
        // This event goes through the package's loadRNViewModule rather than RnEvent, with null
        // params; changeUserInfo does the same.
        MainApplication.getMyReactPackage().loadRNViewModule.sendEvent("refreshSourceData", null);
    }

    @ReactMethod
    public void changeUserInfo() {
        MainApplication.getMyReactPackage().loadRNViewModule.sendEvent("changeUserInfo", null);
    }

    @ReactMethod
    public void isWXAppInstalled(Promise promise) {
        // Resolves the strings "Y" or "N" rather than a boolean.
        if (MainApplication.api.isWXAppInstalled()) {
            promise.resolve("Y");
        } else {
            promise.resolve("N");
        }
    }

    @ReactMethod
    public void saveContactInfo(String contactInfo, Promise promise) {
        // Empty input resolves null without opening any screen.
        if (TextUtils.isEmpty(contactInfo)) {
            promise.resolve(null);
            return;
        }
        ContactInfoBean contactInfoBean = (ContactInfoBean) GsonUtils.getClasss(contactInfo, ContactInfoBean.class);

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);

        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");

        // familyName is passed as the full display NAME, and each phone and email field goes into
        // a single insert extra.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactInfoBean.phoneNumbers);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contactInfoBean.familyName);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactInfoBean.organizationName);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactInfoBean.emailAddresses);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contactInfoBean.jobTitle);

        getCurrentActivity().startActivity(intent);
        // Resolves as soon as the insert screen is launched, before the user saves or cancels, so
        // JavaScript learns nothing about the outcome.
        promise.resolve(null);
    }

    @ReactMethod
    public String fetchContactPhoneNumber(Promise promise) {
        // Stays null when the contacts permission check (request code 222) returns false, so
        // JavaScript receives null in that case.
        String phoneResult = null;
        if (PermissionUtil.checkPermission(null, getCurrentActivity(),
                Manifest.permission.READ_CONTACTS, "", 222)) {
            phoneResult = ContactUtil.fetchContactPhone(reactContext, false);
        }
        promise.resolve(phoneResult);
        // JavaScript receives the value only through the promise above.
        return phoneResult;
    }

    @ReactMethod
    public void closeKeyBoard() {
        NativeUtil.closeKeyBoard(getCurrentActivity());
    }

    @ReactMethod
    public void tureToProductGalleryPicView(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The argument is product JSON, not a URL. Its linkurl and thumbnail are relative
            // paths appended to a fixed site base.
            ProductBean jsonObject = (ProductBean) GsonUtils.getClasss(url, ProductBean.class);
            Intent intent = new Intent(reactContext, WebActivity.class);
            intent.putExtra("vrUrl", "https://www.arcard.example" + jsonObject.linkurl);
            intent.putExtra("title", jsonObject.name);
            intent.putExtra("productId", jsonObject.productId);
            intent.putExtra("shareLogo", "https://www.arcard.example" + jsonObject.thumbnail);
            getCurrentActivity().startActivity(intent);
        }

    }

    @ReactMethod
    public void pushToPersonalCardDetail(String userInfo) {
        // The JSON is parsed as ChatBean, and only userId is forwarded to the personal card
        // screen.
        ChatBean userBean = (ChatBean) GsonUtils.getClasss(userInfo, ChatBean.class);
        Intent personalIntent = new Intent(getCurrentActivity(), PersonalActivity.class);
        personalIntent.putExtra("userId", userBean.userId);
        getCurrentActivity().startActivity(personalIntent);
    }

    @ReactMethod
    public void pushToCompanyCardDetail(String companyInfo) {
        // Only companyId is read from the JSON and passed to CompanyActivity.
        CompanyIdBean companyIdBean = (CompanyIdBean) GsonUtils.getClasss(companyInfo, CompanyIdBean.class);
        Intent companyIntent = new Intent(getCurrentActivity(), CompanyActivity.class);
        companyIntent.putExtra("companyId", companyIdBean.companyId);
        getCurrentActivity().startActivity(companyIntent);
    }

    @ReactMethod
    public void seeMoreGallery(String info) {
        ShowInfoBean showInfoBean = (ShowInfoBean) GsonUtils.getClasss(info, ShowInfoBean.class);
        Intent intent = new Intent(getCurrentActivity(), ProductActivity.class);
        // The showInfo field is passed under the extra name "showName", so ProductActivity must
        // read "showName".
        intent.putExtra("showName", showInfoBean.showInfo);
        intent.putExtra("showId", showInfoBean.showId);
        intent.putExtra("companyId", showInfoBean.companyId);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void PushToMyDynamic(){
       // Opens the dynamics screen with no extras.
       getCurrentActivity().startActivity(new Intent(reactContext, DynamicActivity.class));
    }
}
