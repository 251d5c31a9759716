/*
 * Footer for a list that loads more items. initView inflates the loading layout into a container
 * that is added with zero height, so the footer occupies no space at first. setState then switches
 * the footer's visibility and gives the container wrap-content height. STATE_LOADING and
 * STATE_NO_MORE produce the same result, a visible footer, and STATE_COMPLETE hides it. Any other
 * value changes nothing.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landanex.arcard.R;

public class LoadingMoreFooter extends LinearLayout {
    /**
     * Holds the inflated loading layout; its height stays 0 until the first recognized setState
     * call.
     */
    private RelativeLayout mContainer;

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, so its layout params come only from the addView
        // call below.
        mContainer = (RelativeLayout) View.inflate(getContext(), R.layout.view_refresh_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // The footer itself spans the full width and wraps its content height.
        this.setLayoutParams(lp);//这里可以控制底部加载视图的显示高度
        this.setPadding(0, 0, 0, 0);
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ContentLoadingProgressBar bar = mContainer.findViewById(R.id.bar_processing);
        // Tints the spinner's indeterminate drawable by multiplying it with a fixed color.
        bar.getIndeterminateDrawable().setColorFilter(0xff4692f7, PorterDuff.Mode.MULTIPLY);
        // Zero height keeps the footer from taking space before setState runs.
        addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Each recognized state replaces the container's params with a new wrap-content object, so
     * after the first call the container keeps its natural height.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                this.setVisibility(View.VISIBLE);
                mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case STATE_COMPLETE:
                // GONE removes the footer from layout entirely, not just from view.
                this.setVisibility(View.GONE);
                mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case STATE_NO_MORE:
                this.setVisibility(View.VISIBLE);
                mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
    }
}
