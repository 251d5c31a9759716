/*
 * Event carrying a single string, arurl, assigned by its only constructor.
 */
package com.landanex.arcard.event;

public class EventARUrl {
    public String arurl;

    public EventARUrl(String arurl) {
        this.arurl = arurl;
    }
}
