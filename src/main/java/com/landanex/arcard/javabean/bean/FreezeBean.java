/*
 * Extends Bean with one int field, freezed, which defaults to 0.
 */
package com.landanex.arcard.javabean.bean;

public class FreezeBean extends Bean{

    public int freezed;
}
