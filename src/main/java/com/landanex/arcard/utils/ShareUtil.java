/*
 * Sends a ShareContentBean's title, content, url and logo to WeChat, QQ or QZone, Weibo, or the
 * clipboard from an Activity. WeChat sharing first checks that the app is installed and may load
 * the logo through Glide as a 50x50 thumbnail. wx then builds a webpage message and sends it
 * through the shared MainApplication.api. QQ sharing hands a bundle carrying the logo URL to the
 * Tencent SDK and reports the outcome through ShareListener toasts. Weibo sharing passes the
 * content to WBShareActivity as intent extras.
 */
package com.landanex.arcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.weibo.WBShareActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareUtil {

    /**
     * flag 0 sends to a WeChat chat; any other value posts to Moments, as chosen in wx.
     */
    public void shareWX(final Activity activity,final ShareContentBean scb,final int flag){
        if(!MainApplication.api.isWXAppInstalled()){
            ToastUtils.showLongToast(activity,StringUtils.getResourceString(R.string.share_wechat_not_install));
        }else {
            // With no logo, the share goes out at once with the bundled default thumbnail.
            if(TextUtils.isEmpty(scb.logo)) {
                wx(activity, scb,null,flag);
            }else{
                // load the logo as thumbnail; fall back to the default one on failure
                Glide.with(activity)
                        .load(scb.logo)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(50,50){
                            // Glide delivers the bitmap after an asynchronous load, so the share
                            // is sent later from this callback; clearing the target afterwards
                            // releases the request.
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Log.e("load>>>>>>",scb.logo);
                                wx(activity,scb,resource,flag);
                                Glide.clear(this);
                            }

                            // A failed load still shares, using the default thumbnail, so the
                            // user's tap still produces a share.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Log.e("load","llll fail");
                                wx(activity,scb,null,flag);
                                Glide.clear(this);
                            }
                        });
            }
        }
    }


    /**
     * bitmap may be null, in which case R.drawable.logo_share is decoded as the thumbnail.
     */
    private void wx(Activity activity,ShareContentBean scb,Bitmap bitmap,int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = scb.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = scb.title;
        msg.description = scb.content;
        if(bitmap!=null){
            msg.setThumbImage(bitmap);
        }else {
            msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_share));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Labels each request with its send time in milliseconds as the transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Example: flag 0 gives WXSceneSession (a chat); flag 1, or any other value, gives
        // WXSceneTimeline.
        req.scene = (flag==0)? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MainApplication.api.sendReq(req);
    }

    public void shareQQ(Activity activity,Tencent mTencent, ShareContentBean scb,boolean isQzone){
        // The not-installed toast appears only when the session is valid but has no open id; in
        // every other case the share proceeds.
        if(mTencent.isSessionValid()&& mTencent.getOpenId() == null){
            Toast.makeText(activity,StringUtils.getResourceString(R.string.share_qq_not_install),Toast.LENGTH_SHORT).show();
        }else {
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, scb.title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, scb.content);
            // The logo goes in as an image URL for the SDK to use, unlike WeChat, where the bitmap
            // is loaded locally first.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, scb.logo);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, StringUtils.getResourceString(R.string.app_name));
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, scb.url);
            // For QZone, this extra flag asks the QQ share screen to open QZone automatically.
            if(isQzone){
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
            }
            mTencent.shareToQQ(activity, params, new ShareListener());
        }
    }

    public void shareWB(Activity activity,ShareContentBean scb){
        Intent i = new Intent(activity,WBShareActivity.class);
        // Content travels as intent extras under these keys, with share type 2.
        i.putExtra("key_share_type",2);
        i.putExtra("title",scb.title);
        i.putExtra("url",scb.url);
        i.putExtra("content",scb.content);
        i.putExtra("logo",scb.logo);
        activity.startActivity(i);
    }

    public void copyLink(Activity activity,ShareContentBean scb){
        // Uses the deprecated android.text.ClipboardManager, whose setText puts the URL on the
        // clipboard as plain text.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(scb.url);
        ToastUtils.showLongToast(activity,StringUtils.getResourceString(R.string.share_copy_link));
    }

    /**
     * Maps the three Tencent SDK outcomes to short toasts; it holds no state, so a new instance
     * per share is enough.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(StringUtils.getResourceString(R.string.weibosdk_demo_toast_share_canceled));
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShortToast(StringUtils.getResourceString(R.string.weibosdk_demo_toast_share_success));
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showShortToast(StringUtils.getResourceString(R.string.weibosdk_demo_toast_share_failed));
        }
    }
}
