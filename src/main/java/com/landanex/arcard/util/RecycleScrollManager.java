package com.landanex.arcard.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager that never scrolls vertically itself, for lists inside a scroll view: the
 * list is laid out in full and scrolls with its parent.
 */
public class RecycleScrollManager extends LinearLayoutManager {

    public RecycleScrollManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
