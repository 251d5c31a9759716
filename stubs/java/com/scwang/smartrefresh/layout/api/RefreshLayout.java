// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), written from
// the project's callers: the layout handed to OnRefreshListener, which ends a refresh with finishRefresh().
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the running refresh and hides the header. */
    void finishRefresh();
}
