/*
 * Callback that reports a clicked list item's view and its position.
 */
package com.landanex.arcard.utils;

import android.view.View;

//列表项点击回调
public interface MyOnclickListener {
    void onItemClick(View view, int position);
}
