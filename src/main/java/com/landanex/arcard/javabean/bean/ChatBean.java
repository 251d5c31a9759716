/*
 * Extends Bean with three public string fields that stay null until set.
 */
package com.landanex.arcard.javabean.bean;

public class ChatBean extends Bean {
    public String headimg;

    public String title;

    public String userId;
}
