/*
 * Event carrying one message string; toString prefixes it with "msg:" and shows null when unset.
 */
package com.landanex.arcard.event;

public class ClassEvent {
    public String msg;

    @Override
    public String toString() {
        return "msg:" + msg;
    }
}
