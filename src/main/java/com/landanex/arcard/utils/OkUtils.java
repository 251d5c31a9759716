/*
 * Static helpers that send the app's HTTP requests with OkHttp and pass the results on. The two
 * string-returning OCR uploads block their caller on a CountDownLatch and return the raw reply.
 * The rest enqueue their calls and report through EventBus events, the RongIM user cache or the
 * log. Most requests put the saved "token" preference into a "token" header, so they rely on a
 * session stored through SharePreferenceUtils. Error code 56002 sends initUserInfoProvider into
 * user_forbidden, which, like logout, clears login state, posts EventLogOut on the UI thread and
 * finishes the Activity; getBundle turns a parsed OCRInfoBean into Bundle extras.
 */
package com.landanex.arcard.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.event.EventARUrl;
import com.landanex.arcard.event.EventLogOut;
import com.landanex.arcard.event.EventUpdate;
import com.landanex.arcard.javabean.bean.ARUrlBean;
import com.landanex.arcard.javabean.bean.HeadImageBean;
import com.landanex.arcard.javabean.bean.RCUserInfoListBean;
import com.landanex.arcard.javabean.bean.UpdateBean;
import com.landanex.arcard.javabean.bean.ocrinfo.OCRInfoBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * @des: OkHttp网络请求工具类
 */


public class OkUtils {

    /**
     * 全局OkHttpClient客户端
     */
    private static OkHttpClient client = new OkHttpClient();


    /**
     * Building an instance replaces the static client; the static methods that don't create a
     * local OkHttpClient of their own then use the new one.
     */
    public OkUtils() {
        client = new OkHttpClient();
    }

    //登出
    public static void logout(final Activity context) {
        //个人信息
        SharePreferenceUtils.remove(context, "userInfo");
        //token
        SharePreferenceUtils.remove(context, "token");
        SharePreferenceUtils.remove(context, "username");
        SharePreferenceUtils.remove(context, "userid");
        SharePreferenceUtils.remove(context, "headimage");
        SharePreferenceUtils.remove(context, "userPhone");
        SharePreferenceUtils.remove(context, "token");
        SharePreferenceUtils.saveString(context, "loginState", "0");
        SharePreferenceUtils.clearAll(context);
        // The toast and EventLogOut come only after the preferences are cleared, so subscribers
        // reacting to the event already find the session keys gone.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNewToast("退出成功",0);
                EventBus.getDefault().post(new EventLogOut());
            }
        });

        // Called on the UI thread, runOnUiThread runs the Runnable at once, so the toast and event
        // come before finish(); from another thread the Runnable is queued and may run after it.
        context.finish();
    }

    /**
     * 上传照片 得到OCRInfoBean
     */
    public static String getOCRInfoFromFile(String url, byte[] data) {


        // One-element array so the anonymous callback can hand back the reply body; it stays null
        // when the call fails, the body can't be read or the wait is interrupted.
        final String[] result = new String[1];

        File file = new File(url);
        MultipartBody.Builder mbuilder;
        // data must not be null: arrays longer than 10 bytes are uploaded as they are, while 10
        // bytes or fewer make OkHttp stream the file at url instead. In both cases the part is
        // "upfile" and its filename is the last path segment, e.g. url "/sdcard/a.jpg" gives
        // "a.jpg".
        if (data.length > 10) {
            mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("upfile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), data));
        } else {
            mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("upfile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }


        RequestBody body = mbuilder.build();
        // This request carries no token header, unlike the byte and bitmap variants below.
        Request.Builder builder = new Request.Builder()
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/ocr/ocrprocess")
                .post(body);


        Request request = builder.build();
        // The callback runs on OkHttp's thread; the method waits for it, so that it returns the reply.
        final CountDownLatch done = new CountDownLatch(1);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that fails to read still lets the waiting caller go on.
                try {
                    // string() reads the whole body into memory and closes it, so the body can't
                    // be read a second time.
                    result[0] = response.body().string();
                    Log.e("---------", "上传照片成功：response = " + result[0]);
                } finally {
                    done.countDown();
                }
            }

        });
        try {
            // Waits with no timeout, so the method returns only once OkHttp reports a reply or a
            // failure; an interrupt restores the thread's interrupt flag and returns whatever was
            // stored, usually null.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return result[0];
    }


    /**
     * 上传照片 得到OCRInfoBean
     */
    public static String getOCRInfoFromByte(Context context, byte[] data) {


        final String[] result = new String[1];

        // A zero-length array sends nothing and the method returns null straight away; a null
        // array is not accepted.
        if (data.length > 0) {
            //转换bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            //压缩每边长度
            bitmap = ImageUtils.compressBitmap(bitmap);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encoded at quality 100 after the resize, so the smaller upload comes from the
            // reduced dimensions rather than from lossy compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // 加图片参数
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("upfile", "upfile.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), stream.toByteArray()))
                    .build();

            // The saved token goes into the header, or an empty string when none is saved, before
            // posting to the same OCR endpoint as getOCRInfoFromFile.
            Request.Builder builder = new Request.Builder()
                    .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                    .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/ocr/ocrprocess")
                    .post(body);


            Request request = builder.build();
            // As in getOCRInfoFromFile, the method waits for the callback, so that it returns the reply.
            final CountDownLatch done = new CountDownLatch(1);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                    call.cancel();
                    done.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A body that fails to read still lets the waiting caller go on.
                    try {
                        result[0] = response.body().string();
                        Log.e("---------", "上传照片成功：response = " + result[0]);
                    } finally {
                        done.countDown();
                    }
                }

            });
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return result[0];
    }


    /**
     * 上传照片 得到OCRInfoBean
     */
    public static void getOCRInfoFromBitmap(final Context context, Bitmap bitmap) {

        // Returns as soon as the call is queued; the OCRInfoBean parsed in the callback is held
        // only in this local array and is never returned to the caller.
        final OCRInfoBean[] bean = new OCRInfoBean[1];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Full-quality JPEG of the bitmap as given, with no resizing, unlike getOCRInfoFromByte.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upfile", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()));
        RequestBody body = mbuilder.build();
        Request.Builder builder = new Request.Builder()
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/ocr/ocrprocess")
                .post(body);


        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("---------", "上传照片成功：response = " + result);
                // Parsing runs on OkHttp's callback thread, so a body that is not valid JSON makes
                // Gson throw there, not in the caller.
                OCRInfoBean ocrInfoBean = new Gson().fromJson(result, OCRInfoBean.class);
                bean[0] = ocrInfoBean;
                if (bean[0].errorcode == 0) {
                }
            }

        });
    }


    /**
     * 获取AR地址
     */
    public static void getARUrlFromId(final Activity context, String cardUserId) {

        // The cardUserId argument is sent as the "companyId" form field.
        RequestBody body = new FormBody.Builder()
                .add("companyId", cardUserId)
                .build();
        Request request = new Request.Builder()
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/company/ar")
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);
        // Results reach subscribers only as EventARUrl posts made from OkHttp's callback thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("rrrr", e.toString());
                // On a network failure EventARUrl carries an empty string, which subscribers can
                // tell apart from a real address.
                EventBus.getDefault().post(new EventARUrl(""));
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An empty body posts no event at all.
                String str = response.body().string();
                if (!TextUtils.isEmpty(str)) {
                    //获取封装的Json值
                    ARUrlBean bean = (ARUrlBean) GsonUtils.getClasss(str, ARUrlBean.class);
                    // Error 56002 and an empty arurl both post nothing. Otherwise arurl is
                    // appended to BASE_URL + "ARCard/res", e.g. arurl "/x/ar.html" gives BASE_URL
                    // + "ARCard/res/x/ar.html".
                    if (bean.errorcode == 56002) {
                    }else if (!TextUtils.isEmpty(bean.arurl)) {
                        EventBus.getDefault().post(new EventARUrl(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "ARCard/res" + bean.arurl));
                    }
                }
                call.cancel();
            }
        });
    }

    /**
     * 初始化通讯录身份
     */
    public static void initUserInfoProvider(final Activity context) {
        // Uses its own local client, so a client swapped in by the constructor does not affect
        // this call.
        OkHttpClient client = new OkHttpClient();
        //表单提交
        RequestBody body = new FormBody.Builder()
                .add("count", "40")
                .build();
        //封装请求
        Request request = new Request.Builder()
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/card/user/list")
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .post(body)
                .build();
        //回调
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (!TextUtils.isEmpty(str)) {
                    //获取封装的Json值
                    RCUserInfoListBean bean = (RCUserInfoListBean) GsonUtils.getClasss(str, RCUserInfoListBean.class);
                    // 56002 is handled as a frozen account: user_forbidden clears the login data
                    // and finishes the Activity, called here from OkHttp's callback thread.
                    if (bean.errorcode == 56002) {
                        user_forbidden(context);
                    } else if (bean.cardlist != null) {
                        // Cards with an empty userId are skipped. Each other card replaces
                        // RongIM's cached name and avatar for that id, and the avatar URI is
                        // headimg appended to a fixed resource address.
                        for (RCUserInfoListBean.CardList card : bean.cardlist) {

                            if (!TextUtils.isEmpty(card.userId)) {
                                //刷新用户信息
                                RongIM.getInstance().refreshUserInfoCache(
                                        new UserInfo(card.userId, card.name,
                                                Uri.parse("http://res.cardservice.example/ARCard/res"+ card.headimg)));
                            }

                        }
                    }
                }
                call.cancel();
            }
        });
    }

    /**
     * 账号被冻结 清除登录信息并退出
     */
    public static void user_forbidden(final Activity context) {
        //删除用户
        MainApplication.getMyReactPackage().rnBridgeModuleAndroid.deleteMyUserinfo();
        //删除Token
        MainApplication.getMyReactPackage().rnBridgeModuleAndroid.deleteToken();
        //改为登录状态0
        MainApplication.getMyReactPackage().rnBridgeModuleAndroid.saveLoginState("0");

        // Unlike logout, the session is cleared through the React Native bridge module rather than
        // SharePreferenceUtils; the toast and EventLogOut then follow on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNewToast("您的账号已被冻结有问题请联系微信公众号示例名片", 0);
                EventBus.getDefault().post(new EventLogOut());
            }
        });

        // When reached from initUserInfoProvider this runs on OkHttp's thread, so finish() is not
        // ordered after the Runnable posted above.
        context.finish();
    }

    /**
     * Sends README.md, resolved against the process's working directory, with a blocking
     * execute(), so it can't run on Android's main thread. Any non-2xx status is turned into an
     * IOException that carries the response.
     */
    public static void postFile() throws IOException {
        final MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("image/jpeg");
        OkHttpClient client = new OkHttpClient();
        File file = new File("README.md");
        Request request = new Request.Builder()
                .url("https://api.github.com/markdown/raw")
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        System.out.println(response.body().string());
    }


    /**
     * 上传照片 得到头像图片
     */
    public static void updateHead(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Full-quality JPEG of the bitmap as given, with no resizing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upfile", "upfile.jpg", RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()));
        RequestBody body = mbuilder.build();
        Request.Builder builder = new Request.Builder()
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/user/headimg")
                .post(body);


        Request request = builder.build();
        // Runs asynchronously: the method returns before the upload ends, and the outcome is only
        // written to the log.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("---------", "上传照片成功：response = " + str);
                if (!TextUtils.isEmpty(str)) {
                    //获取封装的Json值
                    HeadImageBean head = (HeadImageBean) GsonUtils.getClasss(str, HeadImageBean.class);
                }
                call.cancel();
            }

        });
    }

    /**
     * ocr情况下 编辑 或 显示 传递数据
     */
    public static Bundle getBundle(OCRInfoBean bean) {

        // Each field is added only when its list is non-null, and only the first entry is read, so
        // any list that is present must hold at least one element.
        Bundle bundle = new Bundle();

        if (bean.name != null) {
            // Family and given name are joined with no separator, e.g. "王" and "小明" give "王小明".
            bundle.putString("userName", bean.name.get(0).item.family_name + bean.name.get(0).item.given_name);
        }

        if (bean.telephone != null) {
            // A number longer than 11 characters keeps only its last 11, e.g. "+8613800000000" (14
            // characters) becomes "13800000000"; shorter numbers pass through unchanged.
            String number = bean.telephone.get(0).item.number;
            //去除+86 前缀
            if (number.length() > 11) {
                number = number.substring(number.length()-11);
            }
            bundle.putString("telephone", number);
        }

        if (bean.email != null) {
            bundle.putString("email", bean.email.get(0).item);
        }

        if (bean.organization != null) {
            // With two or more organization entries the company name comes from the second entry,
            // while department below always reads unit from the first.
            if (bean.organization.size() > 1) {
                bundle.putString("companyName", bean.organization.get(1).item.name);
            } else {
                bundle.putString("companyName", bean.organization.get(0).item.name);
            }
        }

        if (bean.organization != null) {
            bundle.putString("department", bean.organization.get(0).item.unit);
        }
        if (bean.title != null) {
            bundle.putString("duty", bean.title.get(0).item);
        }
        return bundle;
    }


    /**
     * 检测更新
     *
     */
    public static void checkUpdate(Context context) {

        // Local client; the request posts the single form field pt=android to the
        // appversion/latest endpoint.
        OkHttpClient client = new OkHttpClient();
        //表单提交
        RequestBody body = new FormBody.Builder()
                .add("pt", "android")
                .build();

        //封装请求
        Request request = new Request.Builder()
                .url(com.landanex.arcard.services.ApiClientFactory.BASE_URL + "op/app/v1.0/appversion/latest")
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .post(body)
                .build();

        //回调
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                // Only a non-empty body produces an EventUpdate with the parsed UpdateBean;
                // failures and empty bodies post nothing, so subscribers can't count on getting an
                // answer.
                if (!TextUtils.isEmpty(str)) {
                    Log.e("-----update------", str);
                    UpdateBean bean = (UpdateBean) GsonUtils.getClasss(str, UpdateBean.class);
                    EventBus.getDefault().post(new EventUpdate(bean));

                }
                call.cancel();
            }
        });
    }


    /**
     * okPost
     *
     */
    public static void okPost(Context context, String url, String key, String value) {

        // Generic single-field form POST to any full url with the token header. The reply is only
        // logged, and a failure is logged without cancelling or retrying the call.
        OkHttpClient client = new OkHttpClient();
        //表单提交
        RequestBody body = new FormBody.Builder()
                .add(key, value)
                .build();

        //封装请求
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .post(body)
                .build();

        //回调
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("-----",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (!TextUtils.isEmpty(str)) {
                    Log.e("-----okPost------", str);
                }
            }
        });
    }
}
