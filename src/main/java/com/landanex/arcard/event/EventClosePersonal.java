/*
 * Fieldless marker event; only its type matters to anything handling it.
 */
package com.landanex.arcard.event;

/**
 * 传播关闭个人名片界面
 */

public class EventClosePersonal {

    public EventClosePersonal() {
    }
}
