package com.landanex.arcard.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base of the list view holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
