// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener),
// written from the project's callers (a lambda taking the layout).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** A pull-to-refresh was released past the threshold; call refreshLayout.finishRefresh() when done. */
    void onRefresh(RefreshLayout refreshLayout);
}
