// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), written from
// the project's callers (setRefreshHeader(new ClassicsHeader(ctx))): the view shown above the content
// while pulling, told by the layout which state the pull is in.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_REFRESHING = 2;

    /** The header's view. */
    View getView();

    /** Called by the layout when the pull state changes (one of the STATE_ constants). */
    void onStateChanged(int state);
}
