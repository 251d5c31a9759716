/*
 * Marker event without data; handling depends only on its class.
 */
package com.landanex.arcard.event;

public class EventCollect {

    public EventCollect() {
    }
}
