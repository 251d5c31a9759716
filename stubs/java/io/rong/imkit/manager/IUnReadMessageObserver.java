/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.manager.IUnReadMessageObserver), written from this app's callers:
 * told the unread count of the conversation types it was registered for, on the main looper.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
