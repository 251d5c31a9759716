/*
 * Callback for an item click, passing the clicked view and an int chosen by the caller.
 */
package com.landanex.arcard.util;

import android.view.View;

public interface MyOnclickListener {
    void onItemClick(View v, int data);
}
