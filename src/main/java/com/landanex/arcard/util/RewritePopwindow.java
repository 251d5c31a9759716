/*
 * A share popup built on PopupWindow: the constructor inflates the share layout and wires five
 * option rows to the single click listener the caller passes in, so that listener must tell the
 * rows apart by view id. The cancel text only dismisses. The popup fills the width, wraps its
 * height, and closes on outside touches. On every dismissal the host activity's window alpha is
 * reset to 1.0 through backgroundAlpha, which is public so the same window can be dimmed by other
 * code.
 */
package com.landanex.arcard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.arcard.R;

public class RewritePopwindow extends PopupWindow {

    public RewritePopwindow(Activity context, View.OnClickListener itemsOnClick,String showStr) {
        super(context);
        initView(context,itemsOnClick);
    }

    /**
     * 初始化分享弹窗
     *
     * @param context
     * @param itemsOnClick
     */
    private void initView(Activity context, View.OnClickListener itemsOnClick) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Inflating with a null root drops any layout params from the XML root, which is why width
       // and height are set explicitly below.
       View mView = inflater.inflate(R.layout.popupwindow_share,
                                                                    null);
        LinearLayout weixin_friend=mView.findViewById(R.id.weixinghaoyou);
        LinearLayout friendster=mView.findViewById(R.id.pengyouquan);
        LinearLayout qq_friend=mView.findViewById(R.id.qqhaoyou);
        LinearLayout weibo=mView.findViewById(R.id.weibo);
        LinearLayout link=mView.findViewById(R.id.link);
        TextView canale=mView.findViewById(R.id.share_cancle);
        // dismiss also fires the dismiss listener set further down, so cancelling restores the
        // window alpha too.
        canale.setOnClickListener(v -> {
                dismiss();
        });
        // All five rows share one listener; the caller distinguishes them with the ids used in the
        // lookups above.
        weixin_friend.setOnClickListener(itemsOnClick);
        friendster.setOnClickListener(itemsOnClick);
        qq_friend.setOnClickListener(itemsOnClick);
        weibo.setOnClickListener(itemsOnClick);
        link.setOnClickListener(itemsOnClick);

        setContentView(mView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Together with the background drawable below, outside touchability lets a tap outside the
        // popup close it.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_popupwindow);

        // A background drawable, even one wrapping a null bitmap, is what lets outside touches and
        // the back key dismiss a PopupWindow on older platform versions, while drawing nothing.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setOnDismissListener(() -> backgroundAlpha(context,1.0f));


    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity context,float bgAlpha) {
        // The alpha applies to the whole activity window: 1.0 is fully opaque and 0.5 would leave
        // it half transparent behind the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }


}
