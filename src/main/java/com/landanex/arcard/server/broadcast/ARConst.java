/*
 * Holds shared string constants: a version label, a login id key and an exit marker.
 */
package com.landanex.arcard.server.broadcast;

public class ARConst {

    public static final String SEALTALKVERSION = "1.2.3";
    public static final String SEALTALK_LOGIN_ID = "loginid";
    public static final String EXIT = "EXIT";
}
