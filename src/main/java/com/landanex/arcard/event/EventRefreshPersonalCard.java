/*
 * Fieldless marker event; receivers react to its type alone.
 */
package com.landanex.arcard.event;

/**
 * 更新个人名片
 */

public class EventRefreshPersonalCard {

    public EventRefreshPersonalCard() {
    }
}
