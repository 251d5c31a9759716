/*
 * Adds nothing of its own: each of the three constructors passes its arguments straight to
 * view.adapter.DeleteRecyclerView, so all behaviour is inherited.
 */
package com.landanex.arcard.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The older screens' name for view.adapter.DeleteRecyclerView (layout activity_dynamic names this
 * one).
 */
public class DeleteRecyclerView extends com.landanex.arcard.view.adapter.DeleteRecyclerView {

    public DeleteRecyclerView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout.
     */
    public DeleteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
