/*
 * The Builder collects the layout, size, animation, outside-touch flag and child-view callback.
 * create() inflates the layout, applies these settings to a new window, and then passes the
 * inflated root and layout id to the callback, so one callback can tell several layouts apart.
 * setView has to be called before create().
 */
package com.landanex.arcard.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout by its Builder; the screen fills in the layout's views in
 * ViewInterface.getChildView when the window is created.
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * Width and height both stay wrap-content unless setWidthAndHeight is called.
         */
        private int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 means no style was set, so create() leaves the window's own animation in place.
         */
        private int animationStyle = -1;
        /**
         * False by default, so a touch outside does not close the window unless it is turned on.
         */
        private boolean outsideTouchable = false;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Whether a touch outside the window closes it.
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // Inflated without a parent; the window's width and height set its size.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            // A background is needed for outside touches to reach the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Applied after the background is set, since outside touches need that background.
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                // Runs before create() returns, so the views are filled in before the window is
                // ever shown.
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
