/*
 * Contract for a pull-to-refresh header: state codes 0 to 3, onMove fed with the drag distance,
 * releaseAction on release, and hooks for refresh start and completion.
 */
package com.landanex.arcard.util;

interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    /**
     * 释放动作,触发完成操作
     */
    boolean releaseAction();

    /**
     * 下拉刷新操纵
     *
     * @param scrollY
     */
    void onMove(float scrollY);

    /**
     * 刷新开始
     */
    void refreshStart();

    /**
     * 刷新完毕
     */
    void refreshComplete();
}
