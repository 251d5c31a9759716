package com.landanex.arcard.event;

/**
 * Asks the visitor screen to follow back the card with this id.
 */
public class VisitEvent {

    private String id;

    public VisitEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
