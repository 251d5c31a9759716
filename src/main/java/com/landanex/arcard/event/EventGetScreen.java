/*
 * Fieldless marker event; receivers respond to its type only.
 */
package com.landanex.arcard.event;

public class EventGetScreen {

    public EventGetScreen() {
    }
}
