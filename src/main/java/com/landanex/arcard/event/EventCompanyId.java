/*
 * Empty marker event; carries nothing beyond its type for receivers.
 */
package com.landanex.arcard.event;

public class EventCompanyId {

    public EventCompanyId() {
    }

}
