/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imlib.model.MessageContent), written from this app's callers: the base
 * of every message body (the app's custom messages in com.landanex.arcard.messages extend it). It carries the
 * sender's user info when the sender attaches it. Messages are kept in memory, so no wire encoding is needed.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
