/*
 * Shows a full-width bottom sheet with five share targets and a cancel button. Each target
 * forwards its click to the listener passed in by the caller, while cancel just dismisses the
 * window. The caller dims its window with backgroundAlpha when showing the sheet, and every
 * dismissal, from cancel, a target, an outside touch or back, resets the alpha to 1.0.
 */
package com.landanex.arcard.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanex.arcard.R;

public class RewritePopwindow extends PopupWindow {

    public RewritePopwindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context,itemsOnClick);
    }

    private void initView(Activity context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.popupwindow_share, null);

        LinearLayout weiXFriend = (LinearLayout) mView.findViewById(R.id.weixinghaoyou);
        LinearLayout friendster = (LinearLayout) mView.findViewById(R.id.pengyouquan);
        LinearLayout QQFriend = (LinearLayout) mView.findViewById(R.id.qqhaoyou);
        LinearLayout weibo = (LinearLayout) mView.findViewById(R.id.weibo);
        LinearLayout link = (LinearLayout) mView.findViewById(R.id.link);
        TextView canaleTv = (TextView) mView.findViewById(R.id.share_cancle);
        canaleTv.setOnClickListener(v -> dismiss());
        weiXFriend.setOnClickListener(itemsOnClick);
        friendster.setOnClickListener(itemsOnClick);
        QQFriend.setOnClickListener(itemsOnClick);
        weibo.setOnClickListener(itemsOnClick);
        link.setOnClickListener(itemsOnClick);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets the back key and a tap outside the sheet
        // dismiss it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.anim_popupwindow);
        // An empty bitmap drawable gives the window a non-null background, which PopupWindow needs
        // for outside-touch dismissal on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap)null));

        this.setOnDismissListener(() -> backgroundAlpha(context,1.0f));
    }

    /**
     * Sets the alpha of the whole activity window, including its content, and turns on dim-behind.
     * 0.5f fades the page while the sheet is open, and 1.0f makes it opaque again, though the dim
     * flag stays set.
     */
    public void backgroundAlpha(Activity context,float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
