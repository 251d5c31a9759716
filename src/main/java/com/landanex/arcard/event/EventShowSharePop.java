/*
 * Event carrying one shareContent string, assigned by its only constructor.
 */
package com.landanex.arcard.event;

public class EventShowSharePop {
    public String shareContent;

    public EventShowSharePop(String shareContent) {
        this.shareContent = shareContent;
    }
}
