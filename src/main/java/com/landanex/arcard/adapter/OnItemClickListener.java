/*
 * Callbacks for tapping an item and tapping its delete control, both keyed by position.
 */
package com.landanex.arcard.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
