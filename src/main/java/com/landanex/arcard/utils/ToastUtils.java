/*
 * Holds user-facing Chinese message strings and shows toasts on the application context. Every
 * show method goes through showNewToast, which keeps the latest Toast in the static field so that
 * cancel can dismiss it.
 */
package com.landanex.arcard.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.landanex.arcard.MainApplication;

public class ToastUtils {
    //没有AR名片
    public static final String NO_AR = "没有AR名片";

    //不支持VR
    public static final String NO_VR="抱歉，您的设备暂不支持查看VR全景";

    //当前媒体资源正在加载
    public static final String MEDIA_INIT="正在加载请稍后";

    //联系人导入成功
    public static final String IMPORT_SUC = "导入成功";
    //通讯录没有更多好友
    public static final String IMPORT_NO_MORE = "通讯录中没有可关注的用户";
    //关注成功
    public static final String CONCERN_SUC = "关注成功";
    //设置备注成功
    public static final String SET_REMARK_SUC = "设置备注成功";
    //请设置备注名称
    public static final String HINT_REMARK = "请设置备注名称";
    //设置备注
    public static final String DIALOG_REMARK_TITLE = "设置备注";
    //取消关注成功
    public static final String CANCEL_CONCERN_SUC = "已取消关注";
    //删除动态成功
    public static final String DELETE_NEWS_SUC = "已删除该动态";
    //该用户已经冻结
    public static final String FREEZE = "该用户已被冻结";
    //网络错误
    public static final String NET_ERROR = "网络开小差啦，请稍后重试";

    /**
     * Most recent toast shown; it stays null until the first show, so cancel needs a prior show.
     */
    private static Toast toast;

    public static Toast showNewToast(Object msg,int time){
        // msg may be any object and is displayed via toString.
        toast = Toast.makeText(MainApplication.context,msg.toString(), time);
        toast.show();
        return toast;
    }

    public static Toast showShortToast(Object msg){
        return showNewToast(msg,Toast.LENGTH_SHORT);
    }

    /**
     * The activity argument is not used; the toast is shown on MainApplication.context instead.
     */
    public static void showLongToast(Activity context, Object msg){
        showNewToast(msg,Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, Object msg){
        showNewToast(msg,Toast.LENGTH_SHORT);
    }

    public static void cancel(){
        // Dismisses only the latest toast, since each show replaces the stored reference.
        toast.cancel();
    }
}
