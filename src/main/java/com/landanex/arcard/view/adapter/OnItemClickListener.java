/*
 * Callback for an item tap and a delete tap, each given the item's position.
 */
package com.landanex.arcard.view.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);//点击事件

    void onDeleteClick(int position);//点击删除
}
