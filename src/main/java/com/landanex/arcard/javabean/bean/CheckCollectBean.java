/*
 * Extends Bean with a single boolean flag, which defaults to false.
 */
package com.landanex.arcard.javabean.bean;

public class CheckCollectBean extends Bean {
    public boolean favorited;
}
