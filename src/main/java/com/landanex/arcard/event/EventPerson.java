/*
 * Empty marker event; meaning comes only from its class type.
 */
package com.landanex.arcard.event;

public class EventPerson {

    public EventPerson() {
    }
}
