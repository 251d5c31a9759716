/*
 * Shared response fields: an error message and an integer error code.
 */
package com.landanex.arcard.javabean.bean;

public class Bean {
    public String errormsg;
    public int errorcode;
}
