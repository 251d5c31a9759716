/*
 * Presenter contract pairing data-event subscription control with start and stop.
 */
package com.landanex.arcard.base;

public interface BasePresenter {

    /**
     * 关联DataEvent
     */
    void startReceiveDataEvent();

    /**
     * 取消DataEvent
     */
    void stopReceiveDataEvent();

    void start();

    void stop();
}
