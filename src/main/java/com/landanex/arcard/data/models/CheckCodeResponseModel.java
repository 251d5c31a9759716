/*
 * Holds the reply to a verification-code check; data carries the server's boolean result.
 */
package com.landanex.arcard.data.models;

public class CheckCodeResponseModel {

    public boolean data;
}
